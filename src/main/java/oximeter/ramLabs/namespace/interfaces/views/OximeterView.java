package oximeter.ramLabs.namespace.interfaces.views;

import android.graphics.Bitmap;

import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

public interface OximeterView extends IBaseFragment {
    void setLocationText(String text);
    void setAltitude(int altitude);
    /**
     * Receives the oxygen percentage together with its colour, from red at 0% to green at 100%.
     */
    void setPercent(float percent, int color);
    void setBoilPoint(float boilPoint);
    /**
     * Width used to size the bitmap passed to setOximeterBitmap.
     */
    float getOximeterBitmapWidth();
    void setOximeterBitmap(Bitmap bmp);
    void showComment(int altitude, int o2color);
    void showShare(String path);
}
