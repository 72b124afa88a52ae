package com.bravilia.controller;

import android.app.Application;

import com.bravilia.model.Ride;
import com.bravilia.model.RideFare;
import com.bravilia.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the logged-in user, the driver record loaded on Home, the ride opened
 * from the upcoming list and the customer-care contacts, for every screen to read.
 */
public class AppController extends Application {

    private User mUser;
    private Ride mRide;
    private RideFare fareride;
    private String customer_care_number;
    private String customer_care_email;

    @Override
    public void onCreate() {
        super.onCreate();
        // HomeFragment and ProfileFragment show the driver's photo through the shared loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public Ride getmRide() {
        return mRide;
    }

    public void setmRide(Ride mRide) {
        this.mRide = mRide;
    }

    public void setFareride(RideFare fareride) {
        this.fareride = fareride;
    }

    public String getCustomer_care_number() {
        return customer_care_number;
    }

    public void setCustomer_care_number(String customer_care_number) {
        this.customer_care_number = customer_care_number;
    }

    public String getCustomer_care_email() {
        return customer_care_email;
    }

    public void setCustomer_care_email(String customer_care_email) {
        this.customer_care_email = customer_care_email;
    }
}
