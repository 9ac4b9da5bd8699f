/*
 * Connects an ordered Realm collection to a grid adapter by handing the context and data to
 * RealmBaseAdapter, which holds the collection.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class RealmGridAdapter extends RealmBaseAdapter {

	public RealmGridAdapter(Context context, OrderedRealmCollection adapterData) {
		super(context, adapterData);
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		return null;
	}

}
