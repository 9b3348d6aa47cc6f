package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Stands in for MaterialSpinner (com.github.ganfra:material-spinner): Maven Central serves it, but
 * only on the old support library (appcompat-v7), whose resources clash with AndroidX's under
 * Debian's aapt. A plain spinner; its floating label and underline are not drawn.
 */
public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
