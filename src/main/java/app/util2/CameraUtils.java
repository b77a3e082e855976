package app.util2;

import common.CameraQuirk;
import common.CameraQuirkList;
import strings.StringBuilders;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import checks.NullChecks;

import service.ServiceProvider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ServiceConfigurationError;

import typeinfo.ClassHandle;

import camera.CameraProperties;

import quirk.Camera2Quirk;
import quirk.Api21Quirk;
import quirk.DeviceListQuirk;
import quirk.FullCameraQuirk;
import quirk.LegacyFullCameraQuirk;
import quirk.ModelQuirk;
import quirk.SamsungModelQuirk;
import quirk.SamsungFrontCameraQuirk;
import quirk.MotoG3Quirk;
import quirk.SamsungBackCameraQuirk;
import quirk.LimitedCameraQuirk;
import quirk.ExternalCameraQuirk;

import reflection.TypeHandle;

/**
 * Reflection, camera quirk and display helpers.
 */
public class CameraUtils {

    /**
     * Creates cls through its public no-arg constructor. cls must be a ServiceProvider subtype. A
     * wrong type, a missing constructor or a throwing constructor all surface as
     * ServiceConfigurationError, e.g. "Provider a.B could not be instantiated.", with the cause
     * attached.
     */
    public static Object newProviderInstance(
            Class cls) {
        try {
            return cls.asSubclass(ServiceProvider.class).getConstructor().newInstance();
        } catch (Exception e) {
            StringBuilder builder = StringBuilders.newBuilder(
                "Provider ");
            builder.append(cls.getName());
            builder.append(" could not be instantiated.");
            throw new ServiceConfigurationError(builder.toString(), e);
        }
    }

    /**
     * Builds the quirk list for one camera from its hardware level, lens facing, and the device
     * brand, model and codename. The list keeps the order of the additions. Several checks share
     * the level-2 test, so such a camera always gets Camera2Quirk, LimitedCameraQuirk,
     * LegacyFullCameraQuirk, ExternalCameraQuirk and FullCameraQuirk, plus Api21Quirk on API 21.
     */
    public static CameraQuirkList createCameraQuirks(CameraProperties cameraProperties) {
        ArrayList<CameraQuirk> quirks = new ArrayList<>();
        boolean isLegacyLevel = true;

        // hardware level 2 is INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        Integer hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && 2 == hardwareLevel.intValue())
        {
            quirks.add(new Camera2Quirk(cameraProperties));
        }

        hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && 2 == hardwareLevel.intValue() &&
                Build.VERSION.SDK_INT == 21) {
            quirks.add(new Api21Quirk());
        }

        // The codename is lowercased and the models are uppercased with Locale.US, so the match
        // doesn't depend on the user's locale.
        if (DeviceListQuirk.devices.contains(Build.DEVICE.toLowerCase(Locale.US))) {
            quirks.add(new DeviceListQuirk());
        }

        hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && 2 == hardwareLevel.intValue())
        {
            quirks.add(new LimitedCameraQuirk(cameraProperties));
        }

        // LENS_FACING 1 is LENS_FACING_BACK and 0 is LENS_FACING_FRONT. The value is unboxed
        // directly, so these checks need the key to be present.
        if ("SAMSUNG".equals(Build.BRAND.toUpperCase(Locale.US)) &&
                SamsungModelQuirk.models.contains(Build.MODEL.toUpperCase(Locale.US)) &&
                1 == cameraProperties.get(CameraCharacteristics.LENS_FACING).intValue())
        {
            quirks.add(new SamsungModelQuirk());
        }

        if ("SAMSUNG".equals(Build.BRAND.toUpperCase(Locale.US)) &&
                SamsungFrontCameraQuirk.models.contains(Build.MODEL.toUpperCase(Locale.US)) &&
                1 == cameraProperties.get(CameraCharacteristics.LENS_FACING).intValue())
        {
            quirks.add(new SamsungFrontCameraQuirk());
        }

        // Three brand and model pairs share MotoG3Quirk; matching ignores case.
        if (("motorola".equalsIgnoreCase(Build.BRAND) &&
                "MotoG3".equalsIgnoreCase(Build.MODEL)) ||
        ("samsung".equalsIgnoreCase(Build.BRAND) &&
                "SM-G532F".equalsIgnoreCase(Build.MODEL)) ||
        ("samsung".equalsIgnoreCase(Build.BRAND) &&
                "SM-J700F".equalsIgnoreCase(Build.MODEL)))
        {
            quirks.add(new MotoG3Quirk());
        }

        if (ModelQuirk.models.contains(Build.MODEL.toUpperCase(Locale.US)) &&
                1 == cameraProperties.get(CameraCharacteristics.LENS_FACING).intValue())
        {
            quirks.add(new ModelQuirk());
        }

        if ("SAMSUNG".equalsIgnoreCase(Build.BRAND) &&
                0 == cameraProperties.get(CameraCharacteristics.LENS_FACING).intValue())
        {
            quirks.add(new SamsungBackCameraQuirk());
        }

        hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && 2 == hardwareLevel.intValue())
        {
            quirks.add(new LegacyFullCameraQuirk());
        }

        hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && 2 == hardwareLevel.intValue())
        {
            quirks.add(new ExternalCameraQuirk());
        }

        hardwareLevel = cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // isLegacyLevel stays true only when the level is reported and equals 2.
        if (hardwareLevel == null || 2 != hardwareLevel.intValue())
            isLegacyLevel = false;

        if (isLegacyLevel) {
            quirks.add(new FullCameraQuirk());
        }

        return new CameraQuirkList(quirks);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates
     * to 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Returns the wrapper class for a primitive type, otherwise the class itself.
    public static final Class getBoxedClass(TypeHandle typeHandle) {
        Class cls;
        // The "<this>" label names the argument in the exception if typeHandle is null.
        NullChecks.checkParameterNotNull(typeHandle, "<this>");
        // Throws ClassCastException for any TypeHandle that isn't a ClassHandle.
        java.lang.Class<?> jClass = ((ClassHandle) typeHandle).getJavaClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        }

        switch (jClass.getName()) {
            case "boolean":
                cls = Boolean.class;
                break;
            case "char":
                cls = Character.class;
                break;
            case "byte":
                cls = Byte.class;
                break;
            case "short":
                cls = Short.class;
                break;
            case "int":
                cls = Integer.class;
                break;
            case "float":
                cls = Float.class;
                break;
            case "long":
                cls = Long.class;
                break;
            case "double":
                cls = Double.class;
                break;
            case "void":
                cls = Void.class;
                break;
            default:
                return jClass;
        }
        return cls;
    }

    /**
     * Returns the full default display width in pixels. "window" is Context.WINDOW_SERVICE.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window"))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Maps a point from drawable coordinates to view coordinates with the view's current image
     * matrix and returns {x, y} after mapping.
     */
    public static float[] mapPoints2(ImageView imageView, float x, float y) {
        float[] points = {x, y};
        imageView.getImageMatrix().mapPoints(points);
        return points;
    }
}
