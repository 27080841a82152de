/*
 * Collects picker settings into one PickerConfig through chained setters, then hands that config
 * to a new PickerView in build. Each setter writes a single config field and returns the builder.
 * The context and listener are fixed at construction. Every other setter is optional and may be
 * called in any order, and a later call to the same setter overwrites the earlier value.
 */
package app.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import callback.ItemFormatter;
import callback.PickerListener;
import app.config.PickerConfig;

import picker.PickerView;

public class OptionsPickerBuilder {

    /**
     * Created once in the constructor and changed in place by every setter. Build passes this same
     * object, not a copy, so calling build twice gives both views one shared config.
     */
    private PickerConfig config;

    /**
     * Context and listener go straight into the config, and neither is checked for null here.
     */
    public OptionsPickerBuilder(Context context, PickerListener listener) {
        config = new PickerConfig(2);
        config.context = context;
        config.listener = listener;
    }

    public OptionsPickerBuilder setOnClickListener(View.OnClickListener clickListener) {
        config.clickListener = clickListener;
        return this;
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic) {
        config.isCyclic = cyclic;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        config.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColor) {
        config.textColorSubmit = textColor;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        config.textColorCancel = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setBackgroundColor(int backgroundColor) {
        config.backgroundColor = backgroundColor;
        return this;
    }

    public OptionsPickerBuilder setTextGravity(int textGravity) {
        config.dividerColor = textGravity;
        return this;
    }

    /**
     * The array is stored by reference, so changing it after this call also changes the config.
     * The default in PickerConfig has six entries.
     */
    public OptionsPickerBuilder setTypeFlags(boolean[] type) {
        config.type = type;
        return this;
    }

    public OptionsPickerBuilder setTextSizeOut(float textSizeOut) {
        config.textSizeOut = textSizeOut;
        return this;
    }

    public OptionsPickerBuilder setCenterLabel(boolean centerLabel) {
        config.isCenterLabel = centerLabel;
        return this;
    }

    public OptionsPickerBuilder setItemsVisible(int textColorTitle) {
        config.textColorTitle = textColorTitle;
        return this;
    }

    public OptionsPickerBuilder setTitle(String title) {
        config.title = title;
        return this;
    }

    public OptionsPickerBuilder setGravity(int textGravity) {
        config.textColorOut = textGravity;
        return this;
    }

    /**
     * 设置选项的字体
     *
     * @param font 字体
     */
    public OptionsPickerBuilder setTypeface(Typeface font) {
        config.typeface = font;
        return this;
    }

    public OptionsPickerBuilder setLineSpacing(float lineSpacingMultiplier) {
        config.textSizeMain = lineSpacingMultiplier;
        return this;
    }

    public OptionsPickerBuilder setItemFormatter(ItemFormatter itemFormatter) {
        config.itemFormatter = itemFormatter;
        return this;
    }

    /**
     * 构建器
     */
    public PickerView build() {

        // A setter called after build still writes into the config that the returned view was
        // given.
        return new PickerView(config);
    }

}
