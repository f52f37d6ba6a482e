/*
 * Fills a gallery of video posters, one row per VoiceItemBean. Each row takes one of three
 * background images in turn by position. Its cover bitmap is loaded from a local path built from
 * the application's head source, the bean's video number and its cover file name. setDate supplies
 * the list and triggers the redraw.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;

import java.util.ArrayList;

/**
 * GalleryImageAdp: 继承自KingSoftAdp 把需要的下载文件显示在海报墙
 * 
 */
public class GalleryImageAdp extends KingSoftAdp {

    private Context context;

    private ArrayList<VoiceItemBean> liBeans;

    public GalleryImageAdp(Context mcontext) {
        context = mcontext;
    }

    /**
     * A null argument is ignored and keeps the previous list.
     */
    public void setDate(ArrayList<VoiceItemBean> beans) {
        if (beans != null) {
            liBeans = beans;
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        if (liBeans != null) {
            return liBeans.size();
        } else
            return 0;
    }

    /**
     * Unlike getCount, this does not check for a missing list, so it must only be called after
     * setDate.
     */
    @Override
    public Object getItem(int which) {
        return liBeans.get(which);

    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(int which, View mView, ViewGroup vGroup) {
        ListItemView tItemView = null;

        if (mView == null) {
            tItemView = new ListItemView();
            mView = View.inflate(context, R.layout.gallery_item, null);
            tItemView.title = (TextView) mView.findViewById(R.id.tv_title);
            tItemView.img3 = (ImageView) mView.findViewById(R.id.item_img3);
            tItemView.bg_img = (ImageView) mView.findViewById(R.id.bg_img);
            tItemView.prantlayout = (PercentRelativeLayout) mView.findViewById(R.id.prantlayout);
            tItemView.img_layout3 = (PercentRelativeLayout) mView.findViewById(R.id.img_layout3);
            mView.setTag(tItemView);
        } else {
            tItemView = (ListItemView) mView.getTag();
        }
        // Backgrounds cycle through three drawables by position, e.g. position 4 gets
        // grallery_bg2.
        if (which % 3 == 0) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg1);
        } else if (which % 3 == 1) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg2);
        } else if (which % 3 == 2) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg3);
        }

        final VoiceItemBean bean = liBeans.get(which);
        // The cover is loaded only when both the video number and the cover name are present.
        if (bean != null && bean.getVideoNumber() != null) {

            if (bean != null && bean.getVideoCover() != null) {
                // Path layout: head source + video number + "/" + cover file, e.g. a number of 12
                // and a cover of a.jpg gives "<head>12/a.jpg".
                String imgUrl = SysApplication.getInstance().getHeadSource() + bean.getVideoNumber() + "/"
                        + bean.getVideoCover();
                Bitmap bitmap = getLoacalBitmap(imgUrl + "");
                tItemView.img3.setImageBitmap(bitmap);

            }

        }

        return mView;

    }

    class Myclick implements View.OnClickListener {
        ListItemView listItemView;
        int slect;

        public Myclick(ListItemView listItem, int po) {
            listItemView = listItem;
            slect = po;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    /**
     * Holder kept in each row's tag so recycled rows reuse their looked-up views.
     */
    public final class ListItemView {
        public TextView title;
        public ImageView img3, bg_img;
        public PercentRelativeLayout prantlayout, img_layout3;

    }

}
