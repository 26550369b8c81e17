/*
 * Subclass of FPBuddyMannagerFragment that supplies the facepass_buddymerge layout when the
 * superclass returns no view, then binds its views and click handlers. onCreate registers the
 * fragment on its own notifier, and onViewCreated fires it. onViewChanged then looks up nine view
 * fields plus one local view, attaches click listeners that call onMemberListClick,
 * onRequestListClick, onApplicationClick, onPushClick and onLocationClick, and finally calls
 * setupList. Results for request code 2 are passed to onChildResult, and onDestroyView clears the
 * bound fields.
 */
package com.cjj.facepass.feature.manager.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPBuddyMannagerFragment_ extends FPBuddyMannagerFragment implements HasViews, OnViewChangedListener {
   private View rootView;
   private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

   private void injectOnCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      this.viewPager = (JKViewPager)hasViews.internalFindViewById(R.id.jkvpPager);
      this.memberListLayout = (LinearLayout)hasViews.internalFindViewById(R.id.llMemberList);
      this.requestListLayout = (LinearLayout)hasViews.internalFindViewById(R.id.llRequestList);
      this.applicationLayout = (LinearLayout)hasViews.internalFindViewById(R.id.llApplication);
      this.pushButton = (JKImageView)hasViews.internalFindViewById(R.id.jkivPush);
      this.framePanel = (WatermarkFrameLayout)hasViews.internalFindViewById(R.id.framePanel);
      this.dateText = (TextView)hasViews.internalFindViewById(R.id.tvDate);
      this.locationText = (TextView)hasViews.internalFindViewById(R.id.tvLocation);
      this.dateLayout = (LinearLayout)hasViews.internalFindViewById(R.id.rlDate);
      // Kept only as a local, since it is needed just for its click listener and is not stored on
      // the fragment.
      View vlLocation = (View)hasViews.internalFindViewById(R.id.vlLocation);
      // Each listener is attached only when its view was found, so a layout without that id skips
      // the handler instead of throwing.
      if(this.memberListLayout != null) {
         this.memberListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPBuddyMannagerFragment_.this.onMemberListClick();
            }
         });
      }

      if(this.requestListLayout != null) {
         this.requestListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPBuddyMannagerFragment_.this.onRequestListClick();
            }
         });
      }

      if(this.applicationLayout != null) {
         this.applicationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPBuddyMannagerFragment_.this.onApplicationClick();
            }
         });
      }

      if(this.pushButton != null) {
         this.pushButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPBuddyMannagerFragment_.this.onPushClick();
            }
         });
      }

      if(vlLocation != null) {
         vlLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               FPBuddyMannagerFragment_.this.onLocationClick();
            }
         });
      }

      // Runs after every view field is assigned and every listener attached, so setupList sees the
      // bound views.
      this.setupList();
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return (T)(this.rootView == null?null:this.rootView.findViewById(id));
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
      case 2:
         this.onChildResult(resultCode, data);
      default:
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      // Swaps in this fragment's notifier for registration and super.onCreate, then restores the
      // previous one.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
      this.injectOnCreate(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Prefers a view supplied by the superclass. Only if that is null is the layout inflated
      // here, without attaching it to the container.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.facepass_buddymerge, container, false);
      }

      return this.rootView;
   }

   public void onDestroyView() {
      // Clears the root and all nine view fields so nothing refers to the destroyed view
      // hierarchy.
      super.onDestroyView();
      this.rootView = null;
      this.viewPager = null;
      this.memberListLayout = null;
      this.requestListLayout = null;
      this.applicationLayout = null;
      this.pushButton = null;
      this.framePanel = null;
      this.dateText = null;
      this.locationText = null;
      this.dateLayout = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Firing the notifier here, once the view exists, is what triggers onViewChanged and with it
      // the binding.
      this.viewNotifier.notifyViewChanged(this);
   }
}
