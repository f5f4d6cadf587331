package oximeter.ramLabs.namespace.interfaces.views;

import android.graphics.Bitmap;

import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

public interface OximeterView extends IBaseFragment { ;
    void setLocationText(String text);
    void setAltitude(int altitude);
    /**
     * Receives the oxygen percentage together with the pressure in pascals.
     */
    void setPercent(float percent, int pascals);
    void setBoilPoint(float boilPoint);
    /**
     * Width used to size the bitmap passed to setOximeterBitmap.
     */
    float getOximeterBitmapWidth();
    void setOximeterBitmap(Bitmap seaLevelBmp);
    void showComment(int percent, int comment);
    void showShare(String comment);
}
