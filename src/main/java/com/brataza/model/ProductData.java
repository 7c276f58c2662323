/*
 * Bundles four report series (customer, open, setup and share) so they can be handed around as one
 * Serializable object. Every element type implements Serializable. The lists are public and are
 * also exposed through getters and setters.
 */
package com.brataza.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No list is created here, so each is null until it is assigned, and callers must check before
	 * iterating.
	 */
	public ArrayList<CustomerReport> customerReports;
	public ArrayList<OpenReport> openReports;
	public ArrayList<SetupReport> setupReports;
	public ArrayList<ShareReport> shareReports;

	public ArrayList<SetupReport> getSetupReports() {
		return setupReports;
	}

	public void setSetupReports(ArrayList<SetupReport> setupReports) {
		this.setupReports = setupReports;
	}

	public ArrayList<ShareReport> getShareReports() {
		return shareReports;
	}

	public void setShareReports(ArrayList<ShareReport> shareReports) {
		this.shareReports = shareReports;
	}

	public ArrayList<CustomerReport> getCustomerReports() {
		return customerReports;
	}

	public void setCustomerReports(ArrayList<CustomerReport> customerReports) {
		this.customerReports = customerReports;
	}

	public ArrayList<OpenReport> getOpenReports() {
		return openReports;
	}

	public void setOpenReports(ArrayList<OpenReport> openReports) {
		this.openReports = openReports;
	}

}
