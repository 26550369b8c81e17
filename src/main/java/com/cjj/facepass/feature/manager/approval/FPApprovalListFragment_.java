/*
 * Subclass of FPApprovalListFragment that supplies its view and wires it up. onCreate registers
 * the fragment as a listener on its own notifier, and onCreateView keeps the superclass's view or
 * else inflates facepass_approvallistactivity. onViewCreated fires the notifier, so onViewChanged
 * binds listView, forwards item clicks by position to onItemClick2 and then calls setupList.
 * Results for request code 5 go to onApprovalResult.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

public final class FPApprovalListFragment_ extends FPApprovalListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
   private View rootView;
   private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

   private void injectOnCreate(Bundle savedInstanceState) {
      org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
      this.listView = (FPPushListView)hasViews.internalFindViewById(R.id.fpplvList);
      if (this.listView != null) {
         this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               FPApprovalListFragment_.this.onItemClick2(position);
            }
         });
      }

      this.setupList();
   }

   @Override
   public <T extends View > T internalFindViewById(int id) {
      // Returns null while no root view exists, before onCreateView or after onDestroyView, so
      // lookups then yield null rather than throwing.
      return (T)(this.rootView == null?null:this.rootView.findViewById(id));
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
      // Falls through to an empty default, so only code 5 has an effect here; the superclass has
      // already seen every result.
      case 5:
         this.onApprovalResult(resultCode, data);
      default:
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      // Between the swap and the restore, registrations, including any made during super.onCreate,
      // go to this fragment's notifier.
      org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
      this.injectOnCreate(savedInstanceState);
      super.onCreate(savedInstanceState);
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.facepass_approvallistactivity, container, false);
      }

      return this.rootView;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Drops the view references once the view is gone, so they are not used or held past the
      // view's lifetime.
      this.rootView = null;
      this.listView = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.viewNotifier.notifyViewChanged(this);
   }
}
