// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay, not served by any registry): the point a marker is
// shown for; the app only names the type.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
