/*
 * Subclass of FPMemberListFragment that inflates facepass_memberlistactivity, binds
 * addMemberButton and listView, and routes activity results. onCreate registers the fragment on
 * its own notifier, and onViewCreated fires it. onViewChanged then binds the two views, hooks the
 * add button to openAddMember, and calls setupList, which depends on both being bound.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;

public final class FPMemberListFragment_ extends FPMemberListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
   private View rootView;
   private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

   private void injectOnCreate(Bundle savedInstanceState) {
      org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
      this.addMemberButton = (TextView)hasViews.internalFindViewById(R.id.tvAddMember);
      this.listView = (FPPullExpandableListView)hasViews.internalFindViewById(R.id.fpplvList);
      if (this.addMemberButton != null) {
         this.addMemberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPMemberListFragment_.this.openAddMember();
            }
         });
      }

      // setupList uses addMemberButton and listView directly, so it must follow the two lookups
      // above.
      this.setupList();
   }

   @Override
   public <T extends View > T internalFindViewById(int id) {
      // Null until onCreateView sets the root, and again after onDestroyView.
      return (T)(this.rootView == null?null:this.rootView.findViewById(id));
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
      // Code 4 is modifyRequestCode and 5 is addRequestCode in the superclass; other codes are
      // left to the superclass call above.
      case 4:
         this.onModifyResult(resultCode, data);
         break;
      case 5:
         this.onAddResult(resultCode, data);
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
      this.injectOnCreate(savedInstanceState);
      super.onCreate(savedInstanceState);
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The superclass returns null, so the layout is inflated here.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.facepass_memberlistactivity, container, false);
      }

      return this.rootView;
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.addMemberButton = null;
      // Cleared so the fragment holds no references to the destroyed views.
      this.listView = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Fires onViewChanged once the view exists.
      this.viewNotifier.notifyViewChanged(this);
   }
}
