/*
 * When the dialog's button is pressed, reads both fields into the activity's grid size, clears
 * threeImagesMode and then calls processBitmap with null.
 */
package com.norrito.qqcard.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Takes the grid size from the dialog and cuts the picture into that grid.
 */
class InputDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final EditText columnsText;
	final EditText rowsText;

	InputDialogListener(MainActivity ac, EditText columns, EditText rows) {
		activity = ac;
		columnsText = columns;
		rowsText = rows;
	}

	/**
	 * The field's number when it is 1 to 9, else the current one.
	 */
	private static int parse(EditText field, int current) {
		try {
			// Spaces are trimmed first, so " 4 " gives 4, while 0, 12, an empty field or letters
			// keep the current value.
			int value = Integer.parseInt(field.getText().toString().trim());
			return value >= 1 && value <= 9 ? value : current;
		} catch (NumberFormatException e) {
			return current;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each field falls back on its own, so a bad column entry does not stop a good row entry
		// from being taken.
		activity.gridColumns = parse(columnsText, activity.gridColumns);
		activity.gridRows = parse(rowsText, activity.gridRows);
		activity.threeImagesMode = false;
		activity.processBitmap(null);
	}
}
