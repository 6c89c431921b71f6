// Stand-in for CrystalRangeSeekbar's OnRangeSeekbarChangeListener (library not served): hears the
// range each time it changes.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
