/*
 * Shows read-along sentences in a list, one row per ReadBean. The constructor's type decides
 * whether rows show status icons and a play animation (type 2) or text only. In type 2, the bean's
 * own type picks the status image and its play flag starts or stops a frame animation on the row's
 * speaker image. setDate always triggers a redraw, whether or not it replaces the list.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.dub.Bean.ReadBean;

import java.util.ArrayList;

/**
 * 
 * ReadAdp:跟读
 * 
 * ReadAdp
 */
public class ReadAdp extends KingSoftAdp {

    /**
     * Display mode fixed at construction; only the value 2 enables the icon and playback parts of
     * getView.
     */
    private int type;
    private Context context;
    private LayoutInflater listContainer;

    private ArrayList<ReadBean> beans;

    public ReadAdp(Context tcontext, int type) {

        this.context = tcontext;
        this.type = type;
        listContainer = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current list but still triggers a redraw, so row flags changed in
     * place are shown again.
     */
    public void setDate(ArrayList<ReadBean> tbean) {
        if (tbean != null) {
            this.beans = tbean;
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
        }

    }

    /**
     * One row per entry of the list; none before a list is set.
     */
    @Override
    public int getCount() {

        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int which) {
        if (beans != null)
            return beans.get(which);
        else
            return null;
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(int which, View mView, ViewGroup vGroup) {
        KingSoftInfo info = null;
        if (mView == null) {
            info = new KingSoftInfo();

            mView = listContainer.inflate(R.layout.read_listen_item, null);
            info.img = (ImageView) mView.findViewById(R.id.img);
            info.img2 = (ImageView) mView.findViewById(R.id.img2);
            info.img1 = (ImageView) mView.findViewById(R.id.img1);
            info.tvContent = (TextView) mView.findViewById(R.id.tv_content);
            info.layout = (PercentRelativeLayout) mView.findViewById(R.id.prant_layout);

            mView.setTag(info);
        } else {
            info = (KingSoftInfo) mView.getTag();
        }
        final ReadBean bean = beans.get(which);
        if (bean == null) {
            return mView;
        }
        info.tvContent.setText(bean.getContent() + "");
        if (type == 2) {
            // Bean type 5 shows the net_err image. img2 is made invisible rather than gone, so it
            // still takes up its space in the row.
            if (bean.getType() == 5) {

                info.img1.setBackgroundResource(R.drawable.net_err);
                info.img2.setVisibility(View.INVISIBLE);
                info.img1.setVisibility(View.VISIBLE);
            } else {
                // 设置内容

                int rec = R.drawable.yu1;
                if (bean.getType() == 4) {
                    rec = R.drawable.yu4;
                } else if (bean.getType() == 3) {
                    rec = R.drawable.yu3;
                } else if (bean.getType() == 2) {
                    rec = R.drawable.yu2;
                } else if (bean.getType() == 1) {
                    rec = R.drawable.yu1;
                }
                info.img2.setBackgroundResource(rec);
                info.img1.setVisibility(View.GONE);
                info.img2.setVisibility(View.VISIBLE);
            }

            // 进行播放
            if (bean.isPlay()) {
                // R.drawable.frame must be an animation-list, because the background is cast to
                // AnimationDrawable and started right after it is set.
                info.img.setBackgroundResource(R.drawable.frame);

                AnimationDrawable animationDrawable = (AnimationDrawable) info.img.getBackground();
                animationDrawable.start();
            } else {
                // Stops an animation that a recycled row may still be running before its
                // background is replaced by the still ting3 image.
                AnimationDrawable animationDrawable = (AnimationDrawable) info.img.getBackground();
                if (animationDrawable != null)
                    animationDrawable.stop();
                info.img.setBackgroundResource(R.drawable.ting3);

            }
        } else {
            // In modes other than 2, both status images are hidden entirely, leaving only the
            // text.
            info.img1.setVisibility(View.GONE);
            info.img2.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * Starts the frame animation on the row's speaker image when the row layout is clicked; other
     * view ids are ignored.
     */
    class Myclick implements View.OnClickListener {
        private KingSoftInfo listItemView;
        private ReadBean bean;

        public Myclick(KingSoftInfo listItem, ReadBean po) {
            listItemView = listItem;
            bean = po;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prant_layout:
                    System.out.println("执行动画");
                    listItemView.img.setBackgroundResource(R.drawable.frame);
                    AnimationDrawable animationDrawable = (AnimationDrawable) listItemView.img.getBackground();
                    animationDrawable.start();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holder stored in each row's tag so recycled rows reuse their child views.
     */
    public class KingSoftInfo {
        private TextView tvContent;
        private ImageView img, img1, img2;
        private PercentRelativeLayout layout;

    }

}
