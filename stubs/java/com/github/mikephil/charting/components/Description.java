// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay, not served by any registry): the chart's
// description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
