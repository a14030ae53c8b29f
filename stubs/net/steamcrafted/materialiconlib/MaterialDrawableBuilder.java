// Stand-in for net.steamcrafted.materialiconlib.MaterialDrawableBuilder: only the icon names the app uses.
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {

    public enum IconValue { CHEVRON_UP, CHEVRON_DOWN }
}
