/*
 * Resolves a complete set of style and color references for an ad, one per slot, once at
 * construction. Values come in three layers. First, each usable value from the wrapped template is
 * copied into a DefaultsBuilder. Next, the subclass's fillDefaults may overwrite any builder slot.
 * Last, any slot still null falls back to the TemplateBase implementation reached through super.
 * The results sit in fields that the final getters return unchanged, so later reads never consult
 * the template again; only source() still delegates to it.
 */
package config;

import templates.AdTemplate;
import templates.ColorRef;
import templates.StyleRef;
import templates.TemplateSource;

public abstract class AdConfig extends TemplateBase {
	/**
	 * Value handed in by the creator and stored untouched; nothing in this class reads it.
	 */
	public final Object extra;
	/**
	 * May be null, in which case the template layer is skipped and source() returns null.
	 */
	public final AdTemplate template;
	/**
	 * Resolved value for each slot below, written only by the constructor and read through the
	 * matching final getter; transient, so default Java serialization skips these fields.
	 */
	public transient StyleRef headStyle;
	public transient StyleRef bodyStyle;
	public transient StyleRef footStyle;
	public transient StyleRef labelStyle;
	public transient StyleRef titleStyle;
	public transient StyleRef subtitleStyle;
	public transient StyleRef captionStyle;
	public transient StyleRef hintStyle;
	public transient StyleRef errorStyle;
	public transient StyleRef linkStyle;
	public transient StyleRef accentStyle;
	public transient StyleRef iconStyle;
	public transient ColorRef backgroundColor;
	public transient ColorRef textColor;
	public transient ColorRef borderColor;
	public transient ColorRef shadowColor;
	public transient ColorRef highlightColor;
	public transient ColorRef hintColor;
	public transient ColorRef dividerColor;
	public transient ColorRef iconColor;
	public transient ColorRef linkColor;
	public transient ColorRef errorColor;
	public transient ColorRef successColor;
	public transient ColorRef warningColor;
	public transient ColorRef infoColor;
	public transient ColorRef muteColor;
	public transient ColorRef primaryColor;
	public transient ColorRef secondaryColor;
	public transient ColorRef tertiaryColor;
	public transient ColorRef surfaceColor;
	public transient ColorRef overlayColor;
	public transient ColorRef rippleColor;
	public transient ColorRef selectedColor;
	public transient ColorRef disabledColor;
	public transient ColorRef placeholderColor;

	/**
	 * Hook for subclasses to set builder slots. It runs inside this constructor, after template
	 * values are copied and before fallbacks are applied, so it sees the template layer and can
	 * replace or clear any slot. It also runs before any subclass field initializer or constructor
	 * body, so it must not depend on subclass fields.
	 */
	public abstract void fillDefaults(final DefaultsBuilder defaults);

	public AdConfig(final AdTemplate template, final Object extra) {
		this.template = template;
		this.extra = extra;

		// Local builder that gathers the layers; it is never stored, so fillDefaults gets this one
		// call to contribute.
		final DefaultsBuilder d = new DefaultsBuilder();
		final AdTemplate existing = template;
		// Each template value is kept only if isUsableStyle or isUsableColor accepts it, meaning
		// it is non-null and reports isUsable(); a rejected value leaves the slot null so a later
		// layer can fill it. Example: a template whose titleStyle() reports not usable leaves
		// d.titleStyle null.
		if (existing != null) {
			StyleRef style;
			style = existing.headStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.headStyle = style;
			}
			style = existing.bodyStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.bodyStyle = style;
			}
			style = existing.footStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.footStyle = style;
			}
			style = existing.labelStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.labelStyle = style;
			}
			style = existing.titleStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.titleStyle = style;
			}
			style = existing.subtitleStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.subtitleStyle = style;
			}
			style = existing.captionStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.captionStyle = style;
			}
			style = existing.hintStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.hintStyle = style;
			}
			style = existing.errorStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.errorStyle = style;
			}
			style = existing.linkStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.linkStyle = style;
			}
			style = existing.accentStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.accentStyle = style;
			}
			style = existing.iconStyle();
			if (DefaultsBuilder.isUsableStyle(style)) {
				d.iconStyle = style;
			}
			// Colors follow the same rule as the styles above, checked with isUsableColor instead.
			ColorRef color = existing.backgroundColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.backgroundColor = color;
			}
			color = existing.textColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.textColor = color;
			}
			color = existing.borderColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.borderColor = color;
			}
			color = existing.shadowColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.shadowColor = color;
			}
			color = existing.highlightColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.highlightColor = color;
			}
			color = existing.hintColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.hintColor = color;
			}
			color = existing.dividerColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.dividerColor = color;
			}
			color = existing.iconColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.iconColor = color;
			}
			color = existing.linkColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.linkColor = color;
			}
			color = existing.errorColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.errorColor = color;
			}
			color = existing.successColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.successColor = color;
			}
			color = existing.warningColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.warningColor = color;
			}
			color = existing.infoColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.infoColor = color;
			}
			color = existing.muteColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.muteColor = color;
			}
			color = existing.primaryColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.primaryColor = color;
			}
			color = existing.secondaryColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.secondaryColor = color;
			}
			color = existing.tertiaryColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.tertiaryColor = color;
			}
			color = existing.surfaceColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.surfaceColor = color;
			}
			color = existing.overlayColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.overlayColor = color;
			}
			color = existing.rippleColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.rippleColor = color;
			}
			color = existing.selectedColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.selectedColor = color;
			}
			color = existing.disabledColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.disabledColor = color;
			}
			color = existing.placeholderColor();
			if (DefaultsBuilder.isUsableColor(color)) {
				d.placeholderColor = color;
			}
		}
		// Values set by the subclass here are not passed through the usability checks; only null
		// triggers a fallback below.
		fillDefaults(d);

		// A null slot takes the TemplateBase value through super, bypassing this class's final
		// getters, which at this point would still return the unset field. Example: the template's
		// titleStyle is unusable and fillDefaults leaves that slot alone, so titleStyle becomes
		// super.titleStyle(). If fillDefaults had set a style, that style would win, even over a
		// usable template value.
		this.headStyle = d.headStyle != null ? d.headStyle : super.headStyle();
		this.bodyStyle = d.bodyStyle != null ? d.bodyStyle : super.bodyStyle();
		this.footStyle = d.footStyle != null ? d.footStyle : super.footStyle();
		this.labelStyle = d.labelStyle != null ? d.labelStyle : super.labelStyle();
		this.titleStyle = d.titleStyle != null ? d.titleStyle : super.titleStyle();
		this.subtitleStyle = d.subtitleStyle != null ? d.subtitleStyle : super.subtitleStyle();
		this.captionStyle = d.captionStyle != null ? d.captionStyle : super.captionStyle();
		this.hintStyle = d.hintStyle != null ? d.hintStyle : super.hintStyle();
		this.errorStyle = d.errorStyle != null ? d.errorStyle : super.errorStyle();
		this.linkStyle = d.linkStyle != null ? d.linkStyle : super.linkStyle();
		this.accentStyle = d.accentStyle != null ? d.accentStyle : super.accentStyle();
		this.iconStyle = d.iconStyle != null ? d.iconStyle : super.iconStyle();
		this.backgroundColor = d.backgroundColor != null ? d.backgroundColor : super.backgroundColor();
		this.textColor = d.textColor != null ? d.textColor : super.textColor();
		this.borderColor = d.borderColor != null ? d.borderColor : super.borderColor();
		this.shadowColor = d.shadowColor != null ? d.shadowColor : super.shadowColor();
		this.highlightColor = d.highlightColor != null ? d.highlightColor : super.highlightColor();
		this.hintColor = d.hintColor != null ? d.hintColor : super.hintColor();
		this.dividerColor = d.dividerColor != null ? d.dividerColor : super.dividerColor();
		this.iconColor = d.iconColor != null ? d.iconColor : super.iconColor();
		this.linkColor = d.linkColor != null ? d.linkColor : super.linkColor();
		this.errorColor = d.errorColor != null ? d.errorColor : super.errorColor();
		this.successColor = d.successColor != null ? d.successColor : super.successColor();
		this.warningColor = d.warningColor != null ? d.warningColor : super.warningColor();
		this.infoColor = d.infoColor != null ? d.infoColor : super.infoColor();
		this.muteColor = d.muteColor != null ? d.muteColor : super.muteColor();
		this.primaryColor = d.primaryColor != null ? d.primaryColor : super.primaryColor();
		this.secondaryColor = d.secondaryColor != null ? d.secondaryColor : super.secondaryColor();
		this.tertiaryColor = d.tertiaryColor != null ? d.tertiaryColor : super.tertiaryColor();
		this.surfaceColor = d.surfaceColor != null ? d.surfaceColor : super.surfaceColor();
		this.overlayColor = d.overlayColor != null ? d.overlayColor : super.overlayColor();
		this.rippleColor = d.rippleColor != null ? d.rippleColor : super.rippleColor();
		this.selectedColor = d.selectedColor != null ? d.selectedColor : super.selectedColor();
		this.disabledColor = d.disabledColor != null ? d.disabledColor : super.disabledColor();
		this.placeholderColor = d.placeholderColor != null ? d.placeholderColor : super.placeholderColor();

		if (template != null) {
			if (this.dividerColor == template.dividerColor() && this.highlightColor == template.highlightColor()
					&& this.borderColor == template.borderColor()) {
				template.backgroundColor();
			}

			template.textColor();
			if (this.overlayColor == template.overlayColor() && this.surfaceColor == template.surfaceColor()) {
				template.infoColor();
			}
		}
	}

	/**
	 * Delegates to the template when one exists, otherwise returns null; unlike the styles and
	 * colors, it is looked up on every call.
	 */
	@Override
	public TemplateSource source() {
		final AdTemplate t = template;
		if (t != null) {
			return t.source();
		} else {
			return null;
		}
	}

	/**
	 * Every getter below is final and returns the field resolved in the constructor, so subclasses
	 * can change results only through fillDefaults.
	 */
	@Override
	public final StyleRef headStyle() {
		return headStyle;
	}

	@Override
	public final StyleRef bodyStyle() {
		return bodyStyle;
	}

	@Override
	public final StyleRef footStyle() {
		return footStyle;
	}

	@Override
	public final StyleRef labelStyle() {
		return labelStyle;
	}

	@Override
	public final StyleRef titleStyle() {
		return titleStyle;
	}

	@Override
	public final StyleRef subtitleStyle() {
		return subtitleStyle;
	}

	@Override
	public final StyleRef captionStyle() {
		return captionStyle;
	}

	@Override
	public final StyleRef hintStyle() {
		return hintStyle;
	}

	@Override
	public final StyleRef errorStyle() {
		return errorStyle;
	}

	@Override
	public final StyleRef linkStyle() {
		return linkStyle;
	}

	@Override
	public final StyleRef accentStyle() {
		return accentStyle;
	}

	@Override
	public final StyleRef iconStyle() {
		return iconStyle;
	}

	@Override
	public final ColorRef backgroundColor() {
		return backgroundColor;
	}

	@Override
	public final ColorRef textColor() {
		return textColor;
	}

	@Override
	public final ColorRef borderColor() {
		return borderColor;
	}

	@Override
	public final ColorRef shadowColor() {
		return shadowColor;
	}

	@Override
	public final ColorRef highlightColor() {
		return highlightColor;
	}

	@Override
	public final ColorRef hintColor() {
		return hintColor;
	}

	@Override
	public final ColorRef dividerColor() {
		return dividerColor;
	}

	@Override
	public final ColorRef iconColor() {
		return iconColor;
	}

	@Override
	public final ColorRef linkColor() {
		return linkColor;
	}

	@Override
	public final ColorRef errorColor() {
		return errorColor;
	}

	@Override
	public final ColorRef successColor() {
		return successColor;
	}

	@Override
	public final ColorRef warningColor() {
		return warningColor;
	}

	@Override
	public final ColorRef infoColor() {
		return infoColor;
	}

	@Override
	public final ColorRef muteColor() {
		return muteColor;
	}

	@Override
	public final ColorRef primaryColor() {
		return primaryColor;
	}

	@Override
	public final ColorRef secondaryColor() {
		return secondaryColor;
	}

	@Override
	public final ColorRef tertiaryColor() {
		return tertiaryColor;
	}

	@Override
	public final ColorRef surfaceColor() {
		return surfaceColor;
	}

	@Override
	public final ColorRef overlayColor() {
		return overlayColor;
	}

	@Override
	public final ColorRef rippleColor() {
		return rippleColor;
	}

	@Override
	public final ColorRef selectedColor() {
		return selectedColor;
	}

	@Override
	public final ColorRef disabledColor() {
		return disabledColor;
	}

	@Override
	public final ColorRef placeholderColor() {
		return placeholderColor;
	}

	/**
	 * Mutable holder with one public slot per resolved field; a null slot means no value has been
	 * supplied at that layer.
	 */
	public static final class DefaultsBuilder {
		public StyleRef headStyle;
		public StyleRef bodyStyle;
		public StyleRef footStyle;
		public StyleRef labelStyle;
		public StyleRef titleStyle;
		public StyleRef subtitleStyle;
		public StyleRef captionStyle;
		public StyleRef hintStyle;
		public StyleRef errorStyle;
		public StyleRef linkStyle;
		public StyleRef accentStyle;
		public StyleRef iconStyle;
		public ColorRef backgroundColor;
		public ColorRef textColor;
		public ColorRef borderColor;
		public ColorRef shadowColor;
		public ColorRef highlightColor;
		public ColorRef hintColor;
		public ColorRef dividerColor;
		public ColorRef iconColor;
		public ColorRef linkColor;
		public ColorRef errorColor;
		public ColorRef successColor;
		public ColorRef warningColor;
		public ColorRef infoColor;
		public ColorRef muteColor;
		public ColorRef primaryColor;
		public ColorRef secondaryColor;
		public ColorRef tertiaryColor;
		public ColorRef surfaceColor;
		public ColorRef overlayColor;
		public ColorRef rippleColor;
		public ColorRef selectedColor;
		public ColorRef disabledColor;
		public ColorRef placeholderColor;

		/**
		 * Test applied to template styles: null counts as unusable, otherwise the style's own
		 * isUsable() decides.
		 */
		public static boolean isUsableStyle(final StyleRef s) {
			return s != null && s.isUsable();
		}

		/**
		 * Same test for template colors.
		 */
		public static boolean isUsableColor(final ColorRef c) {
			return c != null && c.isUsable();
		}
	}
}
