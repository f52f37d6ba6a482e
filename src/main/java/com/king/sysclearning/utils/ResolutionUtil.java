/*
 * Derives layout sizes from the current display's metrics, captured once in the constructor:
 * physical width and diagonal in inches, text sizes proportional to screen width, and scales that
 * fit a fixed-size preview page or web page into the screen below the status bar. Several methods
 * also take 22% of the screen width out of the available height before comparing it against the
 * page height.
 */
package com.king.sysclearning.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 根据屏幕尺寸和像素点计算字号的工具类
 */
public class ResolutionUtil {
    private DisplayMetrics dm;
    private float widthInches;
    private Activity context;
    public double standardScreen_size = 9.180958555619343;//标准屏幕的屏幕尺寸
    public double Screen_size = 0;//当前屏幕的屏幕尺寸

    // 网页默认宽高及预览页面宽高
    private final int webWidth = 720;
    private final int webHeight = 1280;
    private final int pageWidth = 747;
    private final int pageHeight = 1046;

    public ResolutionUtil(Activity context) {
        this.context = context;

        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 英寸宽度
        widthInches = dm.widthPixels / (float) dm.densityDpi;
        Screen_size = Math.sqrt((dm.heightPixels * dm.heightPixels) + (dm.widthPixels * dm.widthPixels)) / dm.densityDpi;
    }

    public DisplayMetrics getDm() {
        return dm;
    }


    /**
     * 每行显示的个数，根据屏幕宽度确定，至少3个
     */
    public int numEachRow() {

        // With 2.25 inches, 2.25 / 1.2 truncates to 1, which the minimum raises to 3.
        int num = (int) (widthInches / 1.2f);
        if (num < 3) {
            num = 3;
        }

        return num;
    }


    /**
     * 根据像素分辨率设置字号
     *
     * @param scale 根据控件大小手动控制，非真实比例
     */
    public float getTextSize(float scale) {
        // Converts a width-proportional size into density-independent units, e.g. 1080 × 0.05 ×
        // 160/480 = 18.
        return dm.widthPixels * scale * (160.0f / dm.densityDpi);


    }

    public float getTextSizePx(float scale) {

        return dm.widthPixels * scale * 1;

    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // A zero id means the system dimension was not found, so the height stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否宽度上的比例小（判断预览页面是否充满了宽度）
     */
    public boolean ifWidthScaleMIn() {
        float widthScale = dm.widthPixels / (float) pageWidth;
        float heightScale = (dm.heightPixels - getStatusBarHeight() - dm.widthPixels * 0.22f) / (float) pageHeight;
        return widthScale <= heightScale;
    }

    /**
     * 预览页面按照高度比例得出的宽度
     */
    public int getPageWidthByHeightScale() {
        return (int) ((dm.heightPixels - getStatusBarHeight() - dm.widthPixels * 0.22f) * 0.7141491f);
    }

    /**
     * 获取上顶部边距
     */
    public int getPageTopMargin() {
        return (int) (dm.widthPixels * 0.12f);
    }

    /**
     * 获取下底部边距
     */
    public int getPageBottomMargin() {
        return (int) (dm.widthPixels * 0.1f);

    }

    /**
     * 根据手机分辨率获得一个最小限度的缩放范围，依此缩放比例进行收缩，将充满高度和宽度
     */
    public float getMinScale() {
        float widthScale = dm.widthPixels / (float) pageWidth;
        float heightScale = (dm.heightPixels - getStatusBarHeight() - dm.widthPixels * 0.22f) / (float) pageHeight;

        Log.e("dm.widthPixels", dm.widthPixels + "");
        Log.e("dm.heightPixels", dm.heightPixels + "");
        Log.e("getStatusBarHeight()", getStatusBarHeight() + "");
        Log.e("widthScale", widthScale + "");
        Log.e("heightScale", heightScale + "");

        // Returns the smaller of the two scales so the page fits in both directions.
        return widthScale < heightScale ? widthScale : heightScale;
    }

    /**
     * 根据手机分辨率获得显示初始比例，使页面按比例正常显示
     */
    public int getInitialScale() {
        float widthScale = dm.widthPixels / (float) webWidth;
        float heightScale = (dm.heightPixels - getStatusBarHeight()) / (float) webHeight;

        Log.e("dm.widthPixels", dm.widthPixels + "");
        Log.e("dm.heightPixels", dm.heightPixels + "");
        Log.e("getStatusBarHeight()", getStatusBarHeight() + "");
        Log.e("widthScale", widthScale + "");
        Log.e("heightScale", heightScale + "");

        // Percentage of the smaller scale, e.g. 1080/720 = 1.5 and (1920 − 72)/1280 ≈ 1.44 give
        // 144.
        return (int) ((widthScale < heightScale ? widthScale : heightScale) * 100);
    }

    public String adaptHtmlCodeString(String htmlString) {
        String htmlCodeString = "";
        // Font size in em is twice the ratio of this screen's diagonal to the reference diagonal,
        // so larger screens get larger HTML text.
        float em_size = (float) (Screen_size / standardScreen_size);
        htmlCodeString = "<div style=\"font-size:" + (em_size) * 2 + "em;\">" + htmlString + "</div>";
        return htmlCodeString;
    }
}
