/*
 * Finds where a string sits in an array, giving -1 when it is absent and 0 if the lookup throws,
 * for example on a null array.
 */
package in.lorvinex.premiumcalculator.controller;

import java.util.Arrays;

public class CommonFunctions {
	public int getSelectedIndexFromArray(String[] array, String searchString) {
		int selectedId = 0;
		try {
			selectedId = Arrays.asList(array).indexOf(searchString); // current
																		// value
		} catch (Exception e) {

		}
		return selectedId;

	}

}
