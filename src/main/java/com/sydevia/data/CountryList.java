/*
 * Wraps the list of CountryItem entries held under the RESULT field.
 */
package com.sydevia.data;

import java.util.List;

public class CountryList {

	public List<CountryItem> getRESULT() {
		return RESULT;
	}

	public void setRESULT(List<CountryItem> rESULT) {
		RESULT = rESULT;
	}

	private List<CountryItem> RESULT;

}
