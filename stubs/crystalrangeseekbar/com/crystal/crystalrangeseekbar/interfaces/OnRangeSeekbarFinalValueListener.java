// Stand-in for CrystalRangeSeekbar's OnRangeSeekbarFinalValueListener (library not served): hears
// the range once it is settled.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
