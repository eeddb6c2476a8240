package com.calvavia.lighsnlight.frag;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvavia.lighsnlight.a.BucktAct;
import com.calvavia.lighsnlight.a.LoginActivity;
import com.calvavia.lighsnlight.helper.AdHelper;
import com.calvavia.lighsnlight.helper.LoadingHelper;
import com.calvavia.lighsnlight.helper.UserSession;
import kotlin.text.StringsKt;
import com.calvavia.lighsnlight.toast.ToastUtil;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import calvavia.lighsnlight.ghsnli.R;

/**
 * Shows today's totals and remaining counts of impressions, clicks and downloads, and opens
 * BucktAct from the start button.
 */
public final class BUcketFragment extends BaseFragment {
  public static final Companion Companion = new Companion();

  private Button startButton;
  private LoadingHelper utilHelper;
  private UserSession prefsHelper;
  private InterstitialAd interstitialAd;
  private AdView bannerAdView;
  private AdView topAdView;
  private TextView totalImpressionsView;
  private TextView remainingImpressionsView;
  private TextView totalClicksView;
  private TextView remainingClicksView;
  private TextView totalDownloadsView;
  private TextView remainingDownloadsView;
  private ArrayList<String> requestKeys;
  private ArrayList<String> requestValues;
  private LinearLayout bottomAdLayout;
  private LinearLayout topAdLayout;
  private ProgressDialog progressDialog;
  private HashMap viewCache;

  // Request keys, token and URL parts come from the native library.
  public final native String ValuToken();
  public final native String Para1();
  public final native String Para2();
  public final native String token();

  /**
   * The request URL joins getExceptionTag(), uri() and uri1() with the fixed suffix
   * "Assignment_Rst", in that order.
   */
  public final native String uri();

  public final native String uri1();



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_task, container, false);
      Context context = this.getActivity();
      this.utilHelper = new LoadingHelper(context);
      Context context3 = this.getActivity();
      this.prefsHelper = new UserSession(context3);
      Context context4 = this.getActivity();
      this.interstitialAd = new InterstitialAd(context4);
      this.totalImpressionsView = (TextView) view.findViewById(R.id.tot_imp);
      this.remainingImpressionsView = (TextView) view.findViewById(R.id.rem_imp);
      this.totalClicksView = (TextView) view.findViewById(R.id.tot_clk);
      this.remainingClicksView = (TextView) view.findViewById(R.id.rem_clik);
      this.totalDownloadsView = (TextView) view.findViewById(R.id.tot_dwn);
      this.remainingDownloadsView = (TextView) view.findViewById(R.id.rem_dwn);
      this.startButton = (Button) view.findViewById(R.id.btnstart);
      this.bottomAdLayout = (LinearLayout) view.findViewById(R.id.btmad);
      this.topAdLayout = (LinearLayout) view.findViewById(R.id.tpads);
      Context requireContext = this.requireContext();
    this.progressDialog = new ProgressDialog(requireContext);

      AdHelper.instance.applyFont(this.totalImpressionsView, this.requireContext());
      AdHelper.instance.applyFont(this.remainingImpressionsView, this.requireContext());
      AdHelper.instance.applyFont(this.totalClicksView, this.requireContext());
      AdHelper.instance.applyFont(this.remainingClicksView, this.requireContext());
      AdHelper.instance.applyFont(this.totalDownloadsView, this.requireContext());
      AdHelper.instance.applyFont(this.remainingDownloadsView, this.requireContext());
      AdHelper.instance.applyFont(this.startButton, this.requireContext());

      // A VPN seen here marks the user as flagged instead of fetching. Once isFlagged() is true,
      // later creates skip the fetch even after the VPN is gone, and the counters keep their
      // layout text.
      Context activity = this.getActivity();
      if (AdHelper.instance.isNetworkAvailable(activity)) {
        if (!this.utilHelper.isFlagged()) {
          if (AdHelper.instance.isVpnActive()) {
            this.utilHelper.setFlagged(true);
          } else {
            this.fetchAssignmentResult();
          }
        }
      } else {
          // Offline, only a toast is shown and no request goes out.
          Toast.makeText(this.getActivity(), "no internet conncetion", Toast.LENGTH_SHORT).show();
      }

    this.bannerAdView = new AdView(this.getActivity());
    this.topAdView = new AdView(this.getActivity());

      AdHelper.instance.showBanner(this.requireContext(), this.bottomAdLayout, AdHelper.instance.getAdUnitId());
      AdHelper.instance.showBanner(this.requireContext(), this.topAdLayout, AdHelper.instance.getAdUnitId());

      this.startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // The interstitial load is requested before the completion check, so it runs even when
          // the day's task is already done.
          if (AdHelper.instance.getApiHost() != null) {
            Context context = BUcketFragment.this.requireContext();
            String id = AdHelper.instance.getApiHost();
            AdHelper.instance.loadInterstitial(context, id);
          }

          // The task counts as finished only when all three remaining views read "0". Before a
          // fetch fills them, they hold the layout's text, so that text decides this check.
          if (StringsKt.equals(BUcketFragment.this.remainingImpressionsView.getText().toString(), "0", true)) {
            if (StringsKt.equals(BUcketFragment.this.remainingClicksView.getText().toString(), "0", true)) {
              if (StringsKt.equals(BUcketFragment.this.remainingDownloadsView.getText().toString(), "0", true)) {
                ToastUtil.makeToast(BUcketFragment.this.requireContext(), "Your task is complete for today", Toast.LENGTH_SHORT, true).show();
                return;
              }
            }
          }

          // With a VPN active, the click does nothing after the ad load.
          if (!AdHelper.instance.isVpnActive()) {
            Context activity = BUcketFragment.this.getActivity();
            Intent intent = new Intent(activity, BucktAct.class);
            BUcketFragment.this.startActivity(intent);
          }
        }
      });
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void fetchAssignmentResult() {
      String url = AdHelper.instance.getExceptionTag() + this.uri() + this.uri1() + "Assignment_Rst";
      StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
              @Override
              public final void onResponse(String result) {
                  // Both the success and the error listener dismiss the dialog. Since it is not
                  // cancelable, a listener that skipped this would leave it on screen.
                  BUcketFragment.this.progressDialog.dismiss();

                  try {
                      JSONObject c = new JSONObject(result);
                      // An "ex" key in the reply clears the stored session, sends the user to
                      // LoginActivity and finishes the host.
                      if (c.has("ex")) {
                          BUcketFragment.this.prefsHelper.clearSession();
                          Intent intent = new Intent(BUcketFragment.this.getActivity(), LoginActivity.class);
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          BUcketFragment.this.startActivity(intent);
                          FragmentActivity activity = BUcketFragment.this.getActivity();
                          activity.finish();
                      } else {
                          BUcketFragment.this.totalImpressionsView.setText(c.getString("VwTot"));
                          BUcketFragment.this.remainingImpressionsView.setText(c.getString("VwLeft"));
                          BUcketFragment.this.totalClicksView.setText(c.getString("ClikTot"));
                          BUcketFragment.this.remainingClicksView.setText(c.getString("ClikLeft"));
                          BUcketFragment.this.totalDownloadsView.setText(c.getString("InstllTot"));
                          BUcketFragment.this.remainingDownloadsView.setText(c.getString("InstllLeft"));
                          // The "appSize" and "Next" values go to AdHelper for use outside this
                          // fragment.
                          AdHelper.instance.setLastError(c.getString("appSize"));
                          String next = c.getString("Next");
                          AdHelper.instance.setApNext(next);
                      }
                  } catch (JSONException exception) {
                      exception.printStackTrace();
                  }
              }
          }, new Response.ErrorListener() {
              @Override
              public final void onErrorResponse(VolleyError error) {
                  BUcketFragment.this.progressDialog.dismiss();
              }
          }) {
              @Override
              protected Map<String, String> getParams() {
                  // Both lists are rebuilt on every call, so repeated calls do not pile up
                  // entries.
                  BUcketFragment.this.requestKeys = new ArrayList<>();
                  BUcketFragment.this.requestValues = new ArrayList<>();
                  // The two lists are parallel. Each key add must be followed by its value add so
                  // that index i of one matches index i of the other.
                  BUcketFragment.this.requestKeys.add(BUcketFragment.this.Para1());
                  BUcketFragment.this.requestValues.add(BUcketFragment.this.prefsHelper.getUserId());
                  BUcketFragment.this.requestKeys.add(BUcketFragment.this.Para2());
                  BUcketFragment.this.requestValues.add(BUcketFragment.this.utilHelper.getStoredValue());
                  BUcketFragment.this.requestKeys.add(BUcketFragment.this.token());
                  // The token value is ValuToken() with the stored value appended. For example, a
                  // prefix "P" and stored value "S" give "PS".
                  StringBuilder builder = new StringBuilder().append(BUcketFragment.this.ValuToken());
                  BUcketFragment.this.requestValues.add(builder.append(BUcketFragment.this.utilHelper.getStoredValue()).toString());
                  HashMap<String, String> params = new HashMap<>();
                  int size = BUcketFragment.this.requestKeys.size();

                  for (int i = 0; i < size; ++i) {
                      try {
                          // If two native keys are equal, the later put replaces the earlier
                          // value.
                          params.put(BUcketFragment.this.requestKeys.get(i), BUcketFragment.this.requestValues.get(i));
                      } catch (Exception ignored) {
                      }
                  }

                  return params;
              }
          };
          // A new request queue is created on every fetch.
          RequestQueue queue = Volley.newRequestQueue(this.requireContext());
          request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
          queue.add(request);

          // The dialog is shown right after the request is queued, and a listener dismisses it.
          this.progressDialog.setMessage("Loading. Please wait...");
          this.progressDialog.setIndeterminate(true);
          this.progressDialog.setCancelable(false);
          this.progressDialog.show();
  }

  @Override
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  static {
    // Loaded when the class initialises, before any native method can be called.
    System.loadLibrary("native-lib");
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
