package com.calvavia.lighsnlight.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvavia.lighsnlight.api.ApiInterface;
import retrofit2.converter.gson.GsonConverterFactory;
import com.calvavia.lighsnlight.helper.AdHelper;
import retrofit2.Retrofit;

import java.util.HashMap;

/**
 * Base for the app's fragments. It holds a view cache that is cleared alongside super.r().
 */
public class BaseFragment extends Fragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null. Subclasses override this to supply their own view.
        return null;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Builds a fresh Retrofit client on each call, with the base URL taken from getExceptionTag().
     */
    public final ApiInterface getApiService() {
       Object service = new Retrofit.Builder().baseUrl(AdHelper.instance.getExceptionTag())
               .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
        return (ApiInterface) service;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
