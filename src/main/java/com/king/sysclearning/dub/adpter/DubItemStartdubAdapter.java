/*
 * Binds a list of dubbing lines to row views that show each line's position, text, duration and
 * recording progress, plus a score image once the line has been checked. setDate swaps in the list
 * and triggers a redraw, and getView reads each bean's flags to choose between the scored layout
 * and the recording layout. A click on a row's play image passes the row position to the listener
 * registered through setOnPlayRecorderListener. The static setViewTextColor colours each scored
 * word in a TextView, using createLengthString to mask words it has already matched.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.WordResult;
import com.king.sysclearning.dub.Bean.VoiceItemBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DubItemStartdubAdapter extends KingSoftAdp {

    private static final String TAG = "DubItemStartdubAdapter";

    /**
     * Starts empty rather than null, so getCount returns 0 before any data is set.
     */
    private ArrayList<VoiceItemBean.TlackBean> list = new ArrayList<>();

    private Context context;

    private LayoutInflater layoutInflater;

    private OnPlayRecorderListener onPlayRecorderListener;

    /**
     * Screen width in pixels, read once in the constructor and used to size every inflated row.
     */
    int width;

    public DubItemStartdubAdapter(Context context) {
        this.context = context;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only a non-empty list replaces the current one; a null or empty argument leaves the old rows
     * in place and triggers no redraw. The list is kept by reference, so later changes made by the
     * caller show up at the next redraw.
     */
    public void setDate(ArrayList<VoiceItemBean.TlackBean> fList) {

        if (fList != null && fList.size() > 0) {
            list = fList;
            notifyDataSetChanged();
        }

    }

    public ArrayList<VoiceItemBean.TlackBean> getDate() {

        if (list != null) {
            return list;
        } else {
            return null;
        }

    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else
            return 0;
    }

    public void myFinish() {
    }

    @Override
    public Object getItem(int which) {
        if (list != null) {
            return list.get(which);
        } else
            return null;
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(int which, View mView, ViewGroup vGroup) {

        ViewHolder holder;
        // Rows are sized and padded only when first inflated; recycled rows keep that layout and
        // only reload their holder.
        if (mView == null) {
            holder = new ViewHolder();

            mView = layoutInflater.inflate(R.layout.dub_record_item, null);
            holder.tvDubStartdubNumber = (TextView) mView.findViewById(R.id.tv_dub_startdub_number);
            holder.tvDubStartdubContent = (TextView) mView.findViewById(R.id.tv_dub_startdub_content);
            holder.pbDubStartdub = (ProgressBar) mView.findViewById(R.id.pb_dub_startdub);
            holder.tvDubStartdubTime = (TextView) mView.findViewById(R.id.tv_dub_startdub_time);
            holder.llDubStartdub = (PercentLinearLayout) mView.findViewById(R.id.ll_dub_startdub);
            holder.layout2 = (PercentRelativeLayout) mView.findViewById(R.id.layout2);
            holder.img_paly = (ImageView) mView.findViewById(R.id.img_paly);
            holder.result_img = (ImageView) mView.findViewById(R.id.result_img);
            holder.layout1 = (PercentLinearLayout) mView.findViewById(R.id.layout1);
            int pad = 0;
            // Each row is 92% of screen width. Side padding is 4% of that on screens wider than
            // 1080px and 6% otherwise. For 1080px: rowWidth = 993, pad = 59, top padding = 993/40
            // = 24. For 1440px: rowWidth = 1324, pad = 52.
            int rowWidth = 92 * width / 100;
            if (width > 1080) {
                rowWidth = 92 * width / 100;
                pad = rowWidth * 4 / 100;
            } else {
                rowWidth = 92 * width / 100;
                pad = rowWidth * 6 / 100;
            }
            Gallery.LayoutParams lp = new Gallery.LayoutParams(rowWidth, Gallery.LayoutParams.MATCH_PARENT);
            holder.llDubStartdub.setLayoutParams(lp);
            holder.llDubStartdub.setPadding(pad, rowWidth * 1 / 40, pad, 0);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        final VoiceItemBean.TlackBean bean = list.get(which);
        if (bean == null) {
            return null;
        }
        holder.img_paly.setOnClickListener(new MyOnclickListener(bean, holder, which));
        // Position is shown 1-based against the total, e.g. the third of ten lines reads "3/10".
        holder.tvDubStartdubNumber.setText((which + 1) + "/" + list.size());
        holder.tvDubStartdubContent.setText(bean.getDialogueText() + "");
        // The progress maximum is treated as milliseconds and shown in seconds with two decimals,
        // e.g. 2350 becomes "2.35s".
        holder.tvDubStartdubTime.setText((new DecimalFormat("0.00").format(bean.getProgressmax() / 1000.0)) + "s");
        holder.pbDubStartdub.setMax(bean.getProgressmax());

        // A checked line shows a full progress bar and the result layout. The score image steps at
        // 90, 80 and 60, so a score of 85 picks good3 and 59 picks good1.
        if (bean.isCheck()) {
            holder.pbDubStartdub.setProgress(holder.pbDubStartdub.getMax());
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout1.setVisibility(View.GONE);
            holder.result_img.setBackgroundResource(bean.getScore() >= 90 ? R.drawable.good4
                    : (bean.getScore() >= 80 ? R.drawable.good3 : (bean.getScore() >= 60 ? R.drawable.good2
                            : R.drawable.good1)));
            if (bean.getWords() != null) {
                setViewTextColor(holder.tvDubStartdubContent, bean.getWords());
            }
        } else {
            // An unchecked line shows a full bar only when dubbing has finished and nothing is
            // playing; otherwise the bar is reset. The text colour is set back to plain here
            // because a recycled view may still carry coloured spans.
            if (bean.isDubFinishType() && !bean.isDubPlayingType()) {
                holder.pbDubStartdub.setProgress(holder.pbDubStartdub.getMax());
            } else {
                holder.pbDubStartdub.setProgress(0);
            }
            holder.layout2.setVisibility(View.GONE);
            holder.layout1.setVisibility(View.VISIBLE);
            holder.tvDubStartdubContent.setTextColor(context.getResources().getColor(R.color.black3));
        }
        // While playing, the bean's current progress overrides whatever progress the branches
        // above set.
        if (bean.isDubPlayingType()) {
            holder.pbDubStartdub.setProgress(bean.getCurrentprogress());
        }
        if (bean.isCheck()) {
        }
        return mView;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {

        private TextView tvDubStartdubNumber;
        private TextView tvDubStartdubContent;
        private ProgressBar pbDubStartdub;
        private TextView tvDubStartdubTime;
        private PercentLinearLayout llDubStartdub;
        private PercentRelativeLayout layout2;
        private PercentLinearLayout layout1;
        private ImageView img_paly;
        private ImageView result_img;
    }

    /**
     * Keeps the bean, holder and position of the row it was bound to, so a click reports that
     * row's position.
     */
    private class MyOnclickListener implements View.OnClickListener {

        private ViewHolder holder;
        private VoiceItemBean.TlackBean subinfoBean;
        private int position;

        public MyOnclickListener(VoiceItemBean.TlackBean subinfoBean, ViewHolder holder, int position) {
            this.subinfoBean = subinfoBean;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_paly:// 结果中的播放录音

                    // setOnPlayRecorderListener must have been called before a play image is
                    // clicked, because this call does not check the listener for null.
                    onPlayRecorderListener.onPlayRecorder(position);
                    break;

            }
        }

    }

    public void setOnPlayRecorderListener(OnPlayRecorderListener onPlayRecorderListener) {
        this.onPlayRecorderListener = onPlayRecorderListener;
    }

    public interface OnPlayRecorderListener {
        public void onPlayRecorder(int position);
    }

    // 设置内容变色
    public static void setViewTextColor(TextView textView, List<WordResult> wordResults) {
        // myString is a working copy that masks words already matched. The SpannableString keeps
        // the real text, and because each mask has the same length as its word, the indices from
        // myString stay valid for the spans.
        String myString = textView.getText().toString().trim();
        SpannableString sp = new SpannableString(textView.getText().toString().trim());
        for (int i = 0; i < wordResults.size(); i++) {
            // Entries whose text is "sil" are skipped and get no colour.
            if (wordResults.get(i).getText().equals("sil")) {
                continue;
            }
            // Searching the masked copy lets a repeated word match its next occurrence. For "go go
            // home", the first "go" matches at 0, the copy becomes "## go home", and the second
            // "go" then matches at 3.
            int start = myString.indexOf(wordResults.get(i).getText());
            if (start == -1) {
                continue;
            }

            int end = start + wordResults.get(i).getText().length();
            String replaceMent = createLengthString(end - start);
            // Pattern.quote makes the word match literally even if it contains regex characters.
            myString = myString.replaceFirst(Pattern.quote(wordResults.get(i).getText()), replaceMent);
            // 要修改的颜色
            int color = textView.getContext().getResources().getColor(zty.composeaudio.R.color.black);
            int color2 = textView.getContext().getResources().getColor(R.color.text_color_wonderful);
            int color3 = textView.getContext().getResources().getColor(R.color.text_color_great);
            int color4 = textView.getContext().getResources().getColor(R.color.text_color_good);

            // 设置颜色
            if (wordResults.get(i).getScore() >= 9) {
                sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (wordResults.get(i).getScore() >= 8) {
                sp.setSpan(new ForegroundColorSpan(color2), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (wordResults.get(i).getScore() >= 6) {
                sp.setSpan(new ForegroundColorSpan(color3), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(color4), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // 赋值最终的字符串
        textView.setText(sp);
    }

    /**
     * Builds a string of '#' characters of the given length; a length of zero or less gives an
     * empty string.
     */
    public static String createLengthString(int length) {
        String strloop = "";
        for (int i = 0; i < length; i++) {
            strloop += "#";
        }
        return strloop;
    }

}
