// Stand-in for net.steamcrafted.materialiconlib.MaterialIconView: an ImageView that shows one solid placeholder shape per icon, tinted with the given colour.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    private int color = Color.DKGRAY;

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        ShapeDrawable d = new ShapeDrawable(new PathShape(p, 24, 24));
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        d.getPaint().setColor(color);
        setImageDrawable(d);
    }

    public void setColor(int color) {
        this.color = color;
        setColorFilter(color);
    }
}
