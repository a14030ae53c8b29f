// Stand-in for net.steamcrafted.materialiconlib.MaterialIconView: an ImageView that shows one solid placeholder shape per icon (a dot where the icon is not set from code), tinted with the given colour.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    private int color = Color.DKGRAY;

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) show(new OvalShape());
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        // A triangle pointing the chevron's way.
        Path p = new Path();
        if (icon == MaterialDrawableBuilder.IconValue.CHEVRON_UP) {
            p.moveTo(4, 16); p.lineTo(12, 7); p.lineTo(20, 16);
        } else {
            p.moveTo(4, 8); p.lineTo(12, 17); p.lineTo(20, 8);
        }
        p.close();
        show(new PathShape(p, 24, 24));
    }

    public void setColor(int color) {
        this.color = color;
        setColorFilter(color);
    }

    private void show(Shape shape) {
        ShapeDrawable d = new ShapeDrawable(shape);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        d.getPaint().setColor(color);
        setImageDrawable(d);
    }
}
