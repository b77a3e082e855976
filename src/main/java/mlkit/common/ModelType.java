package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * ModelType defines Model categories. It should only be used internally.
 *
 */
@KeepForSdk
public enum ModelType {
    @KeepForSdk UNKNOWN,
    BASE,
    @KeepForSdk TRANSLATE,
    ENTITY_EXTRACTION,
    CUSTOM,
    DIGITAL_INK,
    DIGITAL_INK_SEGMENTATION,
    TOXICITY_DETECTION,
    IMAGE_CAPTIONING;

    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ones after it.
     */
    ModelType() {}
}
