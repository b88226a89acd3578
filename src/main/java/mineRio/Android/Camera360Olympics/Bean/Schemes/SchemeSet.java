/*
 * Holds one analysed scheme per camera setting, built once from the first Parameters passed to
 * getSet and shared afterwards. Fixed settings each get a concrete scheme, while brightness,
 * contrast, ISO, saturation, sharpness and metering take the first working candidate from
 * ShemeFactory. Analysis failures are swallowed, so once built every field is set but may report
 * isSupport() false.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera.Parameters;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Bean.Schemes.utils.ShemeFactory;

public final class SchemeSet
{
    public final PictrueSize picSize;
    public final PreviewSize previewSize;

    public final FlashMode flahsMode;
    public final Exposure exposure;
    public final Zoom zoom;
    public final FocusMode focusMode;
    public final WhiteBalance whiteBalance;
    public final ZoomText zoomText;
    public final AbsScheme<String> brightness;
    public final AbsScheme<String> contrast;
    public final AbsScheme<String> iso;
    public final AbsScheme<String> saturation;
    public final AbsScheme<String> sharpness;
    public final AbsScheme<String> meter;

    private SchemeSet(Parameters params)
    {
        this.brightness = tryAnalyse(params, ShemeFactory.getBrightness());
        this.contrast = tryAnalyse(params, ShemeFactory.getContrast());
        this.iso = tryAnalyse(params, ShemeFactory.getISO());
        this.saturation = tryAnalyse(params, ShemeFactory.getSaturtion());
        this.sharpness = tryAnalyse(params, ShemeFactory.getSharpness());
        this.meter = tryAnalyse(params, ShemeFactory.getMeter());

        zoom = new Zoom();
        doAnalyse(params, zoom);
        picSize = new PictrueSize();
        doAnalyse(params, picSize);
        flahsMode = new FlashMode();
        doAnalyse(params, flahsMode);
        exposure = new Exposure();
        doAnalyse(params, exposure);
        whiteBalance = new WhiteBalance();
        doAnalyse(params, whiteBalance);
        previewSize = new PreviewSize();
        doAnalyse(params, previewSize);
        focusMode = new FocusMode();
        doAnalyse(params, focusMode);
        // Analysed last because the check below reads its result: zoom is disabled when ZoomText
        // produced no values, whether its analysis threw or returned null.
        zoomText = new ZoomText();
        doAnalyse(params, zoomText);

        // 某些手机没有这个参数，则改为无效！
        if (zoomText.getValse() == null)
        {
            zoom.foceDisable();
        }
    }

    /**
     * Drops any exception so one failing setting does not abort building the set; that scheme
     * keeps null values and reads as unsupported.
     */
    private <T> void doAnalyse(Parameters params, AbsScheme<T> scheme)
    {
        try
        {
            scheme.analyse(params);
        } catch (Exception e)
        {
        }
    }

    /**
     * Analyses candidates in list order and returns the first with more than one value, leaving
     * later ones unanalysed; a candidate that throws or offers zero or one value is skipped, and
     * if none qualify a NotSupportScheme is returned.
     */
    private AbsScheme<String> tryAnalyse(Parameters params, LinkedList<AbsScheme<String>> schemes)
    {
        AbsScheme<String> valideScheme = new NotSupportScheme<String>();
        for (AbsScheme<String> scheme : schemes)
        {
            try
            {
                scheme.analyse(params);
                if (scheme.getValse() != null)
                {
                    if (scheme.getValse().length > 1)
                    {
                        valideScheme = scheme;
                        break;
                    }
                }
            } catch (Exception e)
            {
                continue;
            }
        }
        return valideScheme;
    }


    // 这个set每次都是使用同一个实例
    private static SchemeSet SCHEME_SET;

    /**
     * Double-checked locking builds the set once; later calls ignore their params and return that
     * first set even when given different Parameters.
     */
    public static SchemeSet getSet(Parameters params)
    {
        // 单例
        if (SCHEME_SET == null)
        {
            synchronized (SchemeSet.class)
            {
                if (SCHEME_SET == null)
                {
                    SCHEME_SET = new SchemeSet(params);
                }
            }
        }
        return SCHEME_SET;
    }
}
