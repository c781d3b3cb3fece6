/*
 * Implements the on-air binding. Every setter except setPlayers stores its value, marks its own
 * dirty bit under the lock, notifies observers and schedules a rebind. executeBindings takes and
 * clears the bits and derives the program's name and an hours string. It then runs each view group
 * whose bit, or the invalidate-all bit 0x40, is set. There are no "was set" flags, so the first
 * pass applies colour 0 (transparent in Android's ARGB ints) and null texts until the fragment
 * sets the values.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

/**
 * Binds fragment_on_air: mainBackgroundColor paints the content (tagged slot 1), mainTextColor the
 * heading (programName), station, program name and hours, mainAccentColor the "On Air Now" label;
 * stationName is the station under the heading, program gives the program's name and its hours
 * (tagged slots 2-6). The other views are found by their ids (slots 7-10). players is kept for the
 * fragment only. The heading's text is the layout's, or the one the fragment sets.
 */
public class FragmentOnAirBindingImpl extends FragmentOnAirBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btStart, 7);
        sViewsWithIds.put(R.id.imgClock, 8);
        sViewsWithIds.put(R.id.imgPodcast, 9);
        sViewsWithIds.put(R.id.imgSong, 10);
    }
    @NonNull
    private final android.widget.LinearLayout boundContent;
    @NonNull
    private final android.widget.TextView boundStationName;

    public FragmentOnAirBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOnAirBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base gets the button and images from slots 7 to 10 and the texts from slots 2 to 5.
        // Slots 1 and 6 are kept here as private fields because the base class has no field for
        // them.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        this.boundContent = (android.widget.LinearLayout) bindings[1];
        this.boundContent.setTag(null);
        this.boundStationName = (android.widget.TextView) bindings[6];
        this.boundStationName.setTag(null);
        this.programName.setTag(null);
        this.tvOnAirNow.setTag(null);
        this.tvProgramName.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 appears in every mask in executeBindings, so one invalidate reapplies all
                // five groups.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.mainBackgroundColor == variableId) {
            // Colour values are unboxed by the cast, so null throws NullPointerException and
            // another type throws ClassCastException.
            setMainBackgroundColor((int) variable);
        }
        else if (BR.mainTextColor == variableId) {
            setMainTextColor((int) variable);
        }
        else if (BR.mainAccentColor == variableId) {
            setMainAccentColor((int) variable);
        }
        else if (BR.stationName == variableId) {
            setStationName((String) variable);
        }
        else if (BR.players == variableId) {
            setPlayers((com.renlelix.common.models.Players) variable);
        }
        else if (BR.program == variableId) {
            setProgram((com.renlelix.common.models.ProgramInfo) variable);
        }
        else {
            // False tells the caller that this binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
        super.requestRebind();
    }
    @Override
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    @Override
    public void setMainAccentColor(int MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainAccentColor);
        super.requestRebind();
    }
    @Override
    public void setStationName(@Nullable String StationName) {
        this.mStationName = StationName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.stationName);
        super.requestRebind();
    }
    @Override
    public void setPlayers(@Nullable com.renlelix.common.models.Players Players) {
        // Unlike the other setters, this sets no dirty bit, sends no notification and asks for no
        // rebind. Changing players never refreshes a view, and flag 0x10 is never set.
        this.mPlayers = Players;
    }
    @Override
    public void setProgram(@Nullable com.renlelix.common.models.ProgramInfo Program) {
        this.mProgram = Program;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.program);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass marks the
        // next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainBackgroundColor = mMainBackgroundColor;
        int mainTextColor = mMainTextColor;
        int mainAccentColor = mMainAccentColor;
        String stationName = mStationName;
        com.renlelix.common.models.ProgramInfo program = mProgram;
        String programProgramName = null;
        String programHours = null;
        // A null program leaves both strings null, so the name and hours texts are cleared
        // whenever their group runs.
        if (program != null) {
            programProgramName = program.getProgramName();
            // Example: start "10:00" and end "12:00" give "10:00 - 12:00". A null value is
            // concatenated as the text "null".
            programHours = program.getStartTime() + " - " + program.getEndTime();
        }

        // Example: after only setMainTextColor the flags are 0x2. 0x2 & 0x42 is nonzero, so the
        // four texts take the colour, while 0x41, 0x44, 0x48 and 0x60 all give zero and are
        // skipped.
        if ((dirtyFlags & 0x41L) != 0) {
            ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(mainBackgroundColor));
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.programName.setTextColor(mainTextColor);
            // The station text takes its colour here and its string in the 0x48 block, so the two
            // are updated independently.
            this.boundStationName.setTextColor(mainTextColor);
            this.tvProgramName.setTextColor(mainTextColor);
            this.tvTime.setTextColor(mainTextColor);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.tvOnAirNow.setTextColor(mainAccentColor);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.boundStationName, stationName);
        }
        // Both texts come from the same program, so they change together whenever program is set.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.tvProgramName, programProgramName);
            TextViewBindingAdapter.setText(this.tvTime, programHours);
        }
    }
    /**
     * Starts as all ones; the constructor's invalidateAll replaces it with 0x40.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainBackgroundColor
        flag 1 (0x2L): mainTextColor
        flag 2 (0x4L): mainAccentColor
        flag 3 (0x8L): stationName
        flag 4 (0x10L): players (not bound to a view)
        flag 5 (0x20L): program
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
