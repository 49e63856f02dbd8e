/*
 * Carries the selected tab index through view state saving. writeToParcel appends it after the
 * superclass state, and CREATOR reads it back in the same order.
 */
package com.lee.bottom.layout.bottom

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class SavedState : View.BaseSavedState {

    var selectedPosition: Int = 0

    constructor(parcel: Parcel?) : super(parcel) {
    }

    constructor(parcelable: Parcelable?) : super(parcelable) {
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // Must stay after the superclass write, since the Parcel constructor reads that state
        // first.
        out.writeInt(selectedPosition)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

            override fun createFromParcel(source: Parcel): SavedState {
                // The Parcel constructor has consumed the superclass state, so readInt reads the
                // index written last.
                return SavedState(source).apply { selectedPosition = source.readInt() }
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

        }
    }
}
