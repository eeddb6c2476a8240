/*
 * Runs the app's main screen: a toolbar, a navigation drawer whose entries are rows of a
 * RecyclerView, and a content area that shows one fragment at a time. onCreate sets up the drawer
 * toggle, the logout row and the list, then shows BUcketFragment. After that, every drawer choice
 * arrives through the list's touch interceptor. It turns the tapped adapter position into a
 * fragment swap through replaceFragment, a browser link, a share chooser or the logout dialog. The
 * icon and title arrays share their indices with those positions, and logout clears the
 * UserSession in prefs before opening LoginActivity.
 */
package com.calvavia.lighsnlight.a

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.Toast

import com.calvavia.lighsnlight.adapter.DrawerAdapter
import com.calvavia.lighsnlight.dialog.DialogAnimation
import com.calvavia.lighsnlight.dialog.DialogClickListener
import com.calvavia.lighsnlight.dialog.IconVisibility
import com.calvavia.lighsnlight.dialog.StyledAlertDialog
import com.calvavia.lighsnlight.frag.BUcketFragment
import com.calvavia.lighsnlight.frag.FragmentHistory
import com.calvavia.lighsnlight.frag.GroupFragment
import com.calvavia.lighsnlight.frag.RechargeFragment
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.UserSession

import calvavia.lighsnlight.ghsnli.R

class CustumDrawerActivity : AppCompatActivity() {
    /**
     * Holds the most recent drawer choice; it is assigned just before each replaceFragment call
     * and read only as that call's argument.
     */
    private var currentFragment: Fragment? = null
    /**
     * Assigned once in onCreate; the later !! uses depend on that having run first.
     */
    private var drawerLayout: DrawerLayout? = null
    /**
     * Has ten entries, one per drawer row, in the same order as menuTitles and the position checks
     * in onInterceptTouchEvent.
     */
    private val menuIcons = intArrayOf(R.drawable.home,
            R.drawable.recharge
            ,R.drawable.ic_history,R.drawable.groupicon,R.drawable.subscrib,R.drawable.telegram,R.drawable.ic_star_black_24dp,R.drawable.share,R.drawable.ic_security_black_24dp,R.drawable.ic_exit)
    /**
     * Title i pairs with icon i and with the branch for position i, so reordering one array means
     * reordering the other and the branches too.
     */
    private val menuTitles = arrayOf("My Task", "Recharge","History","Group", "Subscribe","Telegram", "Rate", "share", "Privacy Policy","Logout")
    /**
     * Created in onCreate before any click listener can fire, so the !! in the logout handlers
     * finds it set.
     */
    private var prefs: UserSession? = null

    companion object {
        /**
         * Runs when the class is first initialised, so the native library is loaded before any
         * activity instance is created.
         */
        init {
            System.loadLibrary("native-lib")
        }
        @SuppressLint("StaticFieldLeak")

        @JvmStatic
        lateinit var mRecyclerView: RecyclerView

    }

    /**
     * Puts the given fragment into R.id.flContent in place of whatever is shown there; the
     * reflection step below ends in the catch block, so the argument reaches the transaction
     * unchanged.
     */
    fun replaceFragment(fragment: Fragment) {
        var fragment = fragment
        // The class is never set, so this always fails and the passed fragment is used
        val fragmentClass: Class<*>? = null
        try {
            fragment = fragmentClass!!.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // commit() schedules the transaction rather than running it at once; it does not add to
        // the back stack, so Back never returns to an earlier fragment.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_custum_drawer)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar);
        prefs= UserSession(this)
        // Captures the activity under a plain name, because inside the anonymous touch listener
        // below, this would refer to the listener instead.
        var context = this
        drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout!!.addDrawerListener(toggle)

        // Called after the listener is added so the toolbar's drawer indicator matches the
        // drawer's current open or closed state.
        toggle.syncState()

        val navView = findViewById(R.id.nav_view) as NavigationView

        val menuLogout = findViewById(R.id.lilogout) as LinearLayout
        menuLogout.setOnClickListener {


            // The same confirmation dialog is built again for drawer position 9, so a change to
            // one usually belongs in both.
            StyledAlertDialog.Builder(this).setTitle("Alert")
                    .setBackgroundColor(Color.parseColor("#000000")).setMessage("Do you really want to Logout ?").setNegativeButtonText("Cancel")
                    .setPositiveButtonColor(Color.parseColor("#000000")).setPositiveButtonText("Ok").setNegativeButtonColor(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(DialogAnimation.SIDE).setCancelable(true)
                    .setIcon(R.drawable.ic_star_border_black_24dp, IconVisibility.Visible)
                    .onPositiveClick(object : DialogClickListener {
                        override fun onClick() {
                            // The session is cleared before LoginActivity starts, so the login
                            // screen opens with no stored user.
                            prefs!!.clearSession()
                            val intent = Intent(this@CustumDrawerActivity, LoginActivity::class.java)
                            // CLEAR_TOP together with NEW_TASK and finish() keeps this screen from
                            // staying behind the login screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()

                        }
                    }).onNegativeClick(object : DialogClickListener {
                        // Cancel does nothing here, and the dialog is cancelable, so dismissing it
                        // leaves the user logged in.
                        override fun onClick() {
                        }
                    }).build()
        }
        
        mRecyclerView = findViewById(R.id.drawerRecyclerView) as RecyclerView

        val adapter = DrawerAdapter(menuIcons, menuTitles)
        val gestureDetector: GestureDetector
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {

            // Only a completed single tap returns true. Down, scroll and fling events go through
            // the default listener, which returns false, so swiping the list never selects a row.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })
        // This runs on every onCreate, including a recreation, so the drawer always starts on a
        // fresh BUcketFragment.
        currentFragment = BUcketFragment()
        replaceFragment(currentFragment as BUcketFragment)
        // A grid with one span laid out vertically behaves as a plain one-column list.
        val layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {



            // Returning true takes the event away from the row views and sends it to the empty
            // onTouchEvent below, so all item handling happens here.
            override fun onInterceptTouchEvent(rv: RecyclerView, motionEvent: MotionEvent): Boolean {

                val child = mRecyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)

                // child is null when the touch lands between or below rows, and the detector
                // reports true only on the release of a tap, so both checks are needed before
                // acting.
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {

                    // The drawer closes before the branch runs, including for branches that leave
                    // the app or open a dialog.
                    drawerLayout!!.closeDrawers()
                    // Can be RecyclerView.NO_POSITION (-1) while the layout is changing; that
                    // value matches no branch, so the tap is consumed and nothing else happens.
                    var position = mRecyclerView.getChildAdapterPosition(child)
                    if (position == 0) {
                        supportActionBar!!.setTitle("My Job")

                        currentFragment = BUcketFragment()

                        replaceFragment(currentFragment as BUcketFragment)
                    }
                    if (position == 1) {
                        supportActionBar!!.setTitle("Paytm")

                        currentFragment = RechargeFragment()

                        replaceFragment(currentFragment as RechargeFragment)
                    }
                    if (position == 2 ) {
                        supportActionBar!!.setTitle("Paytm Statement")
                        currentFragment = FragmentHistory()

                        replaceFragment(currentFragment as FragmentHistory)

                    }

                    if (position == 3) {
                        supportActionBar!!.setTitle("My Chain")


                        currentFragment = GroupFragment()

                        replaceFragment(currentFragment as GroupFragment)
                    }
                    if (position == 4) {
                        supportActionBar!!.setTitle("SubScribe & Earn")


                        // The title is set before the network check, so it changes even when the
                        // toast is shown and no browser opens.
                        if (AdHelper.isNetworkAvailable(context)) {

                            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper.apiPath))

                            startActivity(browse)

                        }else{
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                        }

                    }
                    if (position == 5) {
                        supportActionBar!!.setTitle("Join Telegram & Earn")

                        if (AdHelper.isNetworkAvailable(context)) {
                            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper.appVersion))

                            startActivity(browse)
                        }else{
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                        }
                    }


                    // Opens this app's store page built from packageName, with no network check
                    // and no title change.
                    if (position == 6) {
                        val browse = Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))

                        startActivity(browse)
                    }
                    if (position == 7) {
                        // With referral code ABC, the shared text is "Let me introduce  <app_name>
                        // Here is my referral code is:  ABC .You should try it here:" followed at
                        // once by the store link.
                        var ref = "Here is my referral code is:  "+ prefs!!.getReferralCode()+" " +"."+"You should try it here:"
                        var shareBody = "Let me introduce " + " " + getString(R.string.app_name) + "  "+ref
                        val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody+ "https://play.google.com/store/apps/details?id=$packageName")
                        startActivity(Intent.createChooser(sharingIntent, "Share link!"))
                    }



                    if (position == 8) {
                        supportActionBar!!.setTitle("Privacy Policy")


                        if (AdHelper.isNetworkAvailable(context)) {
                            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper.userAgent))

                            startActivity(browse)
                        }else{
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // The logout row handler above builds the same dialog, with the same session
                    // clearing and LoginActivity redirect.
                    if (position == 9) {
                        StyledAlertDialog.Builder(this@CustumDrawerActivity).setTitle("Alert")
                                .setBackgroundColor(Color.parseColor("#000000")).setMessage("Do you really want to Logout ?").setNegativeButtonText("Cancel")
                                .setPositiveButtonColor(Color.parseColor("#000000")).setPositiveButtonText("Ok").setNegativeButtonColor(Color.parseColor("#FFA9A7A8"))
                                .setAnimation(DialogAnimation.SIDE).setCancelable(true)
                                .setIcon(R.drawable.ic_star_border_black_24dp, IconVisibility.Visible)
                                .onPositiveClick(object : DialogClickListener {
                                    override fun onClick() {
                                        prefs!!.clearSession()
                                        val intent = Intent(this@CustumDrawerActivity, LoginActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                        finish()

                                    }
                                }).onNegativeClick(object : DialogClickListener {
                                    override fun onClick() {
                                    }
                                }).build()
                    }
                    // Any tap on a row is consumed here, even one whose position has no branch.
                    return true

                }
                // Touches that are not a tap on a row go on to the row views as usual.
                return false
            }

            // Left empty on purpose: once a tap is intercepted, all of its work has already been
            // done in onInterceptTouchEvent.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {


            }




            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {

            }
        })

    }
    /**
     * Back closes the open drawer first; otherwise it opens NotificationAct and finishes this
     * activity, so Back never leaves this screen directly.
     */
    override fun onBackPressed() {
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val intent= Intent(this,NotificationAct :: class.java)
            startActivity(intent)
            finish()
        }
    }
}
