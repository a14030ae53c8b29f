// Stand-in for it.neokree.materialtabs.MaterialTabListener: callbacks of a MaterialTabHost tab.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
