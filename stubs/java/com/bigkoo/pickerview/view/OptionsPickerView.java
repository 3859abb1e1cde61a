// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): up to three columns of
// Android NumberPickers in an AlertDialog; OK hands the picked indexes on.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int textColor, textSize;
    private final List<?>[] columns = new List<?>[3];
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColor, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    /** Independent columns; a null list is not shown. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        columns[0] = options1;
        columns[1] = options2;
        columns[2] = options3;
    }

    public void setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            if (columns[i] == null || columns[i].isEmpty()) continue;
            String[] names = new String[columns[i].size()];
            for (int j = 0; j < names.length; j++) names[j] = String.valueOf(columns[i].get(j));
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(0);
            p.setMaxValue(names.length - 1);
            p.setDisplayedValues(names);
            p.setValue(Math.max(0, Math.min(selected[i], names.length - 1)));
            p.setTextColor(textColor);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = p;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] v = new int[3];
                        for (int i = 0; i < 3; i++) v[i] = pickers[i] == null ? 0 : pickers[i].getValue();
                        // The view argument is always null in this stub, whereas the library
                        // passes the view that was clicked.
                        if (listener != null) listener.onOptionsSelect(v[0], v[1], v[2], null);
                    }
                })
                .show();
    }
}
