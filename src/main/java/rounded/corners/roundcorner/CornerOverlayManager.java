/*
 * Keeps one process-wide overlay that draws rounded corners over the whole screen, in one of two
 * modes fixed at construction: a regular WindowManager overlay view, or a Toast whose internal
 * window is reached by reflection and shown or hidden directly. show() builds the RoundCornerView
 * from saved preferences, sizes the window through updateLayoutParams or setupToastWindow, and
 * then adds the window or lays it out again. hide() takes it down. refresh and
 * setBackgroundResource repaint the live view and do nothing until show has succeeded. The shown
 * flag, cornerView, windowManager and layoutParams are state shared across these calls, and
 * cachedHeight carries the portrait height over into landscape sizing.
 */
package rounded.corners.roundcorner;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rounded.corners.roundcorner.Views.RoundCornerView;
import rounded.corners.roundcorner.util.PrefUtils;
import rounded.corners.roundcorner.util.RomUtils;

public final class CornerOverlayManager {
    /**
     * Created on the first getInstance call and reused after that; the context passed on later
     * calls is ignored.
     */
    private static CornerOverlayManager instance;
    private Context context;
    private RoundCornerView cornerView;
    /**
     * Toast's internal mTN object, read by setupToastWindow; showMethod and hideMethod are invoked
     * on it.
     */
    private Object toastObject;
    /**
     * Cached aspect-ratio result; screenCheckDone makes isLargeScreen measure only once per
     * instance.
     */
    private volatile boolean isLargeScreen;
    private volatile boolean screenCheckDone;
    private Method hideMethod;
    private WindowManager windowManager;
    /**
     * True once the overlay window has been added or the toast shown; show, hide, refresh and
     * setBackgroundResource all branch on it.
     */
    private boolean shown;
    private Toast toast;
    private LayoutParams layoutParams;
    private Method showMethod;
    /**
     * Chooses the toast-window path for the whole life of the instance.
     */
    private boolean useToast;
    /**
     * Portrait window height saved by the sizing code and reused as the landscape width when no
     * real display size is used. It stays 0 until a portrait layout has been computed and, being
     * static, outlives the views.
     */
    static int cachedHeight;

    private CornerOverlayManager(Context context) {
        this.context = context;
        // Toast mode applies only when the brand matches, the ROM version is exactly 8 and the SDK
        // is 24 or lower.
        useToast = TextUtils.equals("Xiaomi", Build.BRAND)
                && RomUtils.getVersion() == 8
                && Build.VERSION.SDK_INT < 25;
    }

    /**
     * Returns the navigation bar height in pixels: the framework dimen when hasNavigationBar
     * reports a bar, else 0. On the brand named here with SDK above 17 and a tall screen, the
     * value is instead real height minus usable height, e.g. 2340 and 2210 give 130, or 0 when the
     * usable height is not smaller.
     */
    private int getNavigationBarHeight(Resources resources) {
        int heightResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navHeight = 0;
        if (heightResId > 0 && hasNavigationBar(resources)) {
            navHeight = resources.getDimensionPixelSize(heightResId);
        }

        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && Build.VERSION.SDK_INT > 17
                && isLargeScreen(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Reads windowManager, so initWindowParams or setupToastWindow must have set it before
            // this runs.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > screenHeight) {
                navHeight = realHeight - screenHeight;
            } else {
                navHeight = 0;
            }
        }

        return navHeight;
    }

    public static CornerOverlayManager getInstance(Context context) {
        if (instance == null) {
            // Always wraps the application context, so a caller may pass an activity.
            instance = new CornerOverlayManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Any one of a permanent menu key, back or home counts as hardware keys.
     */
    private static boolean hasHardwareKeys(Context context) {
        boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return hasMenu || hasBack || hasHome;
    }

    /**
     * Starts from the framework flag config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" means a bar, and any other value keeps
     * the flag. On the brand named below, with SDK above 17 and a tall screen, the global setting
     * force_fsg_nav_bar decides alone: a bar is reported when it is 0 or unset.
     */
    private boolean hasNavigationBar(Resources resources) {
        boolean result = false;
        int showNavBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showNavBarId > 0) {
            result = resources.getBoolean(showNavBarId);
        }

        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure is
            // swallowed and the flag value stands.
            Class<?> systemProps = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProps.getMethod("get", String.class);
            String mainKeys = (String) getMethod.invoke(systemProps, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                result = false;
            } else if ("0".equals(mainKeys)) {
                result = true;
            }
        } catch (Exception e) {
        }

        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && Build.VERSION.SDK_INT > 17
                && isLargeScreen(context)) {
            int forceFsg = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            return forceFsg == 0;
        }
        return result;
    }

    /**
     * Status bar height from the framework dimen, or 0 if that resource is missing.
     */
    private static int getStatusBarHeight(Context context) {
        int heightResId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (heightResId > 0) {
            height = context.getResources().getDimensionPixelSize(heightResId);
        }
        return height;
    }

    /**
     * Builds a fresh view from the saved color, radius and style. Only a bitmap drawable becomes
     * the corner bitmap; style_none or any other drawable type clears it. Corner selection is not
     * applied here: the first-add path of show and refresh set it.
     */
    private void createCornerView() {
        cornerView = new RoundCornerView(context);
        int color = PrefUtils.getCornerColor(context);
        int radius = PrefUtils.getCornerRadius(context);
        int styleResId = PrefUtils.getSelectedStyle(context);
        cornerView.setCornerColor(color);
        cornerView.setRadius(radius);
        if (styleResId != R.drawable.style_none) {
            Drawable style = context.getResources().getDrawable(styleResId);
            if (style == null || !(style instanceof BitmapDrawable)) {
                cornerView.setCornerBitmap(null);
            } else {
                cornerView.setCornerBitmap(((BitmapDrawable) style).getBitmap());
            }
        } else {
            cornerView.setCornerBitmap(null);
        }
    }

    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // By SDK: 24 and lower use TYPE_TOAST, exactly 25 uses TYPE_SYSTEM_OVERLAY, and 26 and up
        // use TYPE_APPLICATION_OVERLAY. The brand check below forces TYPE_APPLICATION_OVERLAY for
        // ROM versions above 8 whatever the SDK.
        int windowType = Build.VERSION.SDK_INT > 24
                ? (Build.VERSION.SDK_INT == 25 ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                : WindowManager.LayoutParams.TYPE_TOAST;

        if (TextUtils.equals("Xiaomi", Build.BRAND) && RomUtils.getVersion() > 8) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Not focusable and not touchable, so all input passes through to the apps below; the
        // layout flags let the window extend past the usual screen decor limits.
        layoutParams = new LayoutParams(
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT
        );

        // Fills in size and position; it needs the windowManager set at the top of this method.
        updateLayoutParams();
    }

    /**
     * Only a global force_black value of exactly 1 counts; below SDK 17 the answer is always
     * false.
     */
    private static boolean isForceBlack(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            int forceBlack = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
            return forceBlack == 1;
        }
        return false;
    }

    /**
     * Recomputes width, height, gravity and y for the current orientation. It prefers the real
     * display size. Only when that is 0, as below SDK 17 where the Point is never filled, does it
     * fall back to app metrics plus the bar height when needsAdjustment holds.
     */
    private void updateLayoutParams() {
        int navHeight = getNavigationBarHeight(context.getResources());
        boolean hasKeys = hasHardwareKeys(context);
        // With no hardware keys the bar height is always added. With keys and a nonzero bar height
        // it is added only for the listed models. With keys and no bar it is never added.
        boolean needsAdjustment = true;

        if (hasKeys && navHeight > 0) {
            // Only these devices still need the navigation bar height added despite having hardware keys
            needsAdjustment = (TextUtils.equals("Huawei", Build.BRAND) && Build.VERSION.SDK_INT == 19)
                    || TextUtils.equals("HUAWEI TAG-AL00", Build.MODEL)
                    || (TextUtils.equals("samsung", Build.BRAND) && TextUtils.equals("SM-G9550", Build.MODEL));
        } else if (hasKeys && navHeight == 0) {
            needsAdjustment = false;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Point screenSize = new Point();

        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        }

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandscape) {
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            if (screenSize.x != 0) {
                layoutParams.width = screenSize.x;
            } else {
                // Example with no real size and cachedHeight 0: a metrics width of 1794 plus a bar
                // of 126 gives 1920 when adjustment applies.
                layoutParams.width = cachedHeight == 0 ? metrics.widthPixels + (needsAdjustment ? navHeight : 0) : cachedHeight;
            }
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            if (screenSize.y != 0) {
                layoutParams.height = screenSize.y;
            } else {
                layoutParams.height = metrics.heightPixels + (needsAdjustment ? getNavigationBarHeight(context.getResources()) : 0);
            }
            // Saved so a later landscape layout can use this height as its width.
            cachedHeight = layoutParams.height;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.TOP;

            // With a tall screen and force_black on, the window starts below the status bar: e.g.
            // height 2340 and a status bar of 80 give height 2260 at y 80.
            if (TextUtils.equals("Xiaomi", Build.BRAND)
                    && Build.VERSION.SDK_INT > 17
                    && isLargeScreen(context)
                    && isForceBlack(context)) {
                int statusHeight = getStatusBarHeight(context);
                layoutParams.height -= statusHeight;
                layoutParams.y = statusHeight;
            }
        }
    }

    /**
     * Long side divided by short side must be at least 1.97: 1080x2160 gives 2.0 and qualifies,
     * while 1080x1920 gives about 1.78 and does not. Below SDK 21, or with no WindowManager, the
     * answer is false. The context argument matters only on the first call.
     */
    private boolean isLargeScreen(Context context) {
        if (screenCheckDone) {
            return isLargeScreen;
        }
        // Marked done before measuring, so a skipped measurement still caches false.
        screenCheckDone = true;
        isLargeScreen = false;

        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point realSize = new Point();
                float width, height;
                display.getRealSize(realSize);
                // Orientation-independent: width always holds the shorter side.
                if (realSize.x < realSize.y) {
                    width = realSize.x;
                    height = realSize.y;
                } else {
                    width = realSize.y;
                    height = realSize.x;
                }
                float aspectRatio = height / width;
                if (aspectRatio >= 1.97f) {
                    isLargeScreen = true;
                }
            }
        }
        return isLargeScreen;
    }

    /**
     * Gets show and hide methods and the window LayoutParams from the Toast's internal mTN object
     * by reflection. It overwrites their flags, format, size and gravity, then sets mNextView to
     * the toast's view so show displays the corner view. layoutParams becomes the toast's own
     * params object, replacing any set by initWindowParams. A missing field or method is only
     * logged; show skips invoking when showMethod is null.
     */
    private void setupToastWindow() {
        try {
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            toastObject = mTNField.get(toast);

            showMethod = toastObject.getClass().getMethod("show");
            hideMethod = toastObject.getClass().getMethod("hide");

            Field paramsField = toastObject.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            layoutParams = (LayoutParams) paramsField.get(toastObject);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            if (Build.VERSION.SDK_INT >= 19) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            layoutParams.format = PixelFormat.TRANSLUCENT;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLandscape) {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                // Reuses cachedHeight if set; otherwise uses metrics width plus the bar height,
                // the bar counted only when there are no hardware keys.
                layoutParams.width = cachedHeight == 0
                        ? metrics.widthPixels + (hasHardwareKeys(context) ? 0 : getNavigationBarHeight(context.getResources()))
                        : cachedHeight;
            } else {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                // Uses app metrics only, with no real-size lookup, and adds the bar height when
                // there are no hardware keys.
                layoutParams.height = metrics.heightPixels + (hasHardwareKeys(context) ? 0 : getNavigationBarHeight(context.getResources()));
                cachedHeight = layoutParams.height;
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.TOP;

                if (TextUtils.equals("Xiaomi", Build.BRAND)
                        && Build.VERSION.SDK_INT > 17
                        && isLargeScreen(context)
                        && isForceBlack(context)) {
                    int statusHeight = getStatusBarHeight(context);
                    layoutParams.height -= statusHeight;
                    layoutParams.y = statusHeight;
                }
            }

            Field nextViewField = toastObject.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            nextViewField.set(toastObject, toast.getView());

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three paths. If an overlay is already shown, it is measured again and updateViewLayout
     * applies the new size, e.g. after rotation. If a toast is already shown, the view is rebuilt
     * and the toast shown again. Otherwise the view is created and either the toast is shown or
     * the overlay window added.
     */
    public final void show() {
        if (shown) {
            if (!useToast) {
                if (windowManager == null || layoutParams == null) {
                    initWindowParams();
                }
                updateLayoutParams();
                if (cornerView == null) {
                    createCornerView();
                }
                try {
                    windowManager.updateViewLayout(cornerView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Toast mode always discards the old view, so current preferences and sizing are
                // picked up.
                cornerView = null;
                createCornerView();
                if (toast == null) {
                    toast = new Toast(context);
                }
                toast.setView(cornerView);
                setupToastWindow();
                try {
                    if (showMethod != null) {
                        showMethod.invoke(toastObject);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (cornerView == null) {
                createCornerView();
            }
            if (useToast) {
                if (toast == null) {
                    toast = new Toast(context);
                }
                toast.setView(cornerView);
                setupToastWindow();
                try {
                    if (showMethod == null) {
                        // Returning here leaves shown false, so a later show retries the setup.
                        return;
                    }
                    showMethod.invoke(toastObject);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                shown = true;
            } else {
                // Fresh params on each first add, so changes since the last hide are measured.
                initWindowParams();
                // The add is skipped if the view is already attached. shown is set first and
                // cleared again if the add does not happen.
                if (cornerView.getParent() == null) {
                    shown = true;
                    int radius = PrefUtils.getCornerRadius(context);
                    cornerView.setRadius(radius);
                    // Corners are stored as comma-separated booleans, e.g. "true,false,true,true,"
                    // gives four flags; any entry other than "true" (ignoring case) parses as
                    // false.
                    String[] corners = PrefUtils.getSelectedCorners(context).split(",");
                    boolean[] cornerFlags = new boolean[corners.length];
                    for (int i = 0; i < corners.length; i++) {
                        cornerFlags[i] = Boolean.parseBoolean(corners[i]);
                    }
                    cornerView.setCornersEnabled(cornerFlags);
                    int color = PrefUtils.getCornerColor(context);
                    cornerView.setCornerColor(color);
                    // From SDK 26, without overlay permission, the add is skipped with a message
                    // and shown is cleared.
                    if (Build.VERSION.SDK_INT >= 26 && !Settings.canDrawOverlays(context)) {
                        Toast.makeText(context, R.string.overlay_permission_message, Toast.LENGTH_LONG).show();
                        shown = false;
                    } else {
                        try {
                            // Any exception from addView clears shown, so the next show tries
                            // again.
                            windowManager.addView(cornerView, layoutParams);
                        } catch (Exception e) {
                            shown = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes only a view that is showing; when nothing is shown, createCornerView reads the saved
     * style on the next show. A non-bitmap drawable leaves the current bitmap in place, whereas
     * createCornerView clears it.
     */
    public final void setBackgroundResource(int resourceId) {
        if (shown && cornerView != null) {
            if (resourceId == R.drawable.style_none) {
                cornerView.setCornerBitmap(null);
            } else {
                Drawable drawable = context.getResources().getDrawable(resourceId);
                if (drawable != null && (drawable instanceof BitmapDrawable)) {
                    cornerView.setCornerBitmap(((BitmapDrawable) drawable).getBitmap());
                }
            }
        }
    }

    /**
     * Reads back only the requested preferences into the live view; a no-op while nothing is
     * shown.
     */
    public final void refresh(boolean updateCorners, boolean updateRadius, boolean updateColor) {
        if (shown && cornerView != null) {
            if (updateRadius) {
                int radius = PrefUtils.getCornerRadius(context);
                cornerView.setRadius(radius);
            }
            if (updateCorners) {
                String[] corners = PrefUtils.getSelectedCorners(context).split(",");
                boolean[] cornerFlags = new boolean[corners.length];
                for (int i = 0; i < corners.length; i++) {
                    cornerFlags[i] = Boolean.parseBoolean(corners[i]);
                }
                cornerView.setCornersEnabled(cornerFlags);
            }
            if (updateColor) {
                int color = PrefUtils.getCornerColor(context);
                cornerView.setCornerColor(color);
            }
        }
    }

    /**
     * Toast mode hides through the reflected hide method and keeps the view; if hideMethod is
     * null, shown stays true. Overlay mode removes the attached view, ignores removal errors and
     * drops cornerView, so the next show rebuilds it from preferences.
     */
    public final void hide() {
        if (shown) {
            if (useToast) {
                try {
                    if (hideMethod == null) {
                        return;
                    }
                    hideMethod.invoke(toastObject);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                shown = false;
            } else if (windowManager != null && cornerView != null && cornerView.getParent() != null) {
                shown = false;
                try {
                    windowManager.removeView(cornerView);
                } catch (Exception e) {
                }
                cornerView = null;
            }
        }
    }
}
