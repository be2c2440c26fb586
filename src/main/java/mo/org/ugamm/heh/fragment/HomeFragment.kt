/*
 * Home screen that shows the signed-in user's name and avatar, today's step count with the date,
 * up to three shortcut entries to web pages, and a scrolling news marquee. initViews takes the
 * views from the binding, hooks the step tap and the event bus, and draws the profile. Each
 * onResume then reloads steps from the local database, rebuilds the entries and fetches news. Bus
 * events refresh the profile, steps or entries while the fragment lives, and the marquee flips
 * only between onStart and onStop. The steps field holds the last count received, and a tap on the
 * step view sends it to the step manager.
 */
package mo.org.ugamm.heh.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.rx.observer.ApiObserver
import databinding.FragmentHomeBinding
import com.trello.rxlifecycle4.android.FragmentEvent
import event.AppEvent
import intent.AppIntentBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import base.BaseFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import logger.AppLogger
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.api.exception.ExceptionHandle
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.AppDataManager
import mo.org.ugamm.heh.data.AppStepManager
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.syncTodayStep
import mo.org.ugamm.heh.data.WebCode
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.NewsInfo
import mo.org.ugamm.heh.util.DateUtil
import mo.org.ugamm.heh.widget.marquee.MarqueeView
import rxview.ViewClicks
import common.Resource
import apidata.WebUrlResolver

class HomeFragment : BaseFragment(R.layout.fragment_home) {

    /**
     * Set in createContentView and cleared in onDestroyView, so getBinding works only between
     * those two calls.
     */
    private var binding: FragmentHomeBinding? = null

    var usernameView: AppCompatTextView? = null
    var avatarView: AppCompatImageView? = null

    var stepsView: AppCompatTextView? = null
    var dateView: AppCompatTextView? = null
    var firstEntryLayout: LinearLayout? = null
    var secondEntryLayout: LinearLayout? = null
    var thirdEntryLayout: LinearLayout? = null
    var firstEntryIcon: AppCompatImageView? = null
    var secondEntryIcon: AppCompatImageView? = null
    var thirdEntryIcon: AppCompatImageView? = null
    var firstEntryTitle: AppCompatTextView? = null
    var secondEntryTitle: AppCompatTextView? = null
    var thirdEntryTitle: AppCompatTextView? = null
    var newsMarquee: MarqueeView<String>? = null

    /**
     * Last count passed to showSteps, -1 until one arrives; negative values are stored here but
     * never written to the step text.
     */
    var steps: Int = -1


    /**
     * The !! assertion throws if this is called before createContentView or after onDestroyView.
     */
    private fun getBinding(): FragmentHomeBinding = binding!!


    /**
     * Loads news on an io thread and delivers it on the main thread, and the subscription ends at
     * DESTROY. A result that is not isSuccess is dropped without a log, so the marquee keeps
     * whatever it showed before.
     */
    private fun syncNews() {
        val context = requireContext()
        AppDataManager.instance.loadNewsInfo(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiObserver<Resource<List<NewsInfo>>>() {
                override fun onSuccess(data: Resource<List<NewsInfo>>) {
                    if (data.isSuccess) {
                        AppLogger.debug(getLogTag(), "syncNews count >> ${data.data.size}")
                        this@HomeFragment.showNews(data.data)
                    }
                }

                // API errors are only logged; the marquee keeps its current items and visibility.
                override fun onApiError(
                    code: Int,
                    e: ExceptionHandle.ApiException?
                ) {
                    AppLogger.error(getLogTag(), "syncNews error >> ", e)
                }
            })
    }

    /**
     * An empty list hides and clears the marquee. Otherwise news without a title is skipped, so
     * for titles ["A", "", "B"] the marquee shows two items and a click on position 1 opens the
     * news titled B.
     */
    private fun showNews(news: List<NewsInfo>) {
        if (news.isEmpty()) {
            newsMarquee?.stopFlipping()
            newsMarquee?.removeAllViews()
            newsMarquee?.clearAnimation()
            newsMarquee?.visibility = View.GONE
            return
        }

        // Keeps the order of news and leaves out blank titles, so item positions line up with
        // shownNews below.
        val newsItems = ArrayList<String>().apply {
            news.forEach {
                if (!TextUtils.isEmpty(it.title)) {
                    add(it.title)
                }
            }
        }

        newsMarquee?.setItems(newsItems)
        // The listener receives the news that the marquee shows, in its order, and openNewsDetail
        // checks the position against its size.
        val shownNews = news.filter { !TextUtils.isEmpty(it.title) }
        newsMarquee?.setOnItemClickListener { position: Int, textView: TextView ->
            openNewsDetail(
                shownNews,
                this@HomeFragment,
                position,
                textView
            )
        }

        // Shows the marquee again when an earlier empty result hid it.
        if (newsMarquee?.visibility != View.VISIBLE) {
            newsMarquee?.visibility = View.VISIBLE
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false, so the returned root is not added to container here.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun initViews() {
        usernameView = getBinding().tvUsername
        avatarView = getBinding().ivAvatar
        stepsView = getBinding().tvSteps
        dateView = getBinding().tvDate

        firstEntryLayout = getBinding().llEntryFirst
        secondEntryLayout = getBinding().llEntrySecond
        thirdEntryLayout = getBinding().llEntryThird

        firstEntryIcon = getBinding().ivEntryFirst
        secondEntryIcon = getBinding().ivEntrySecond
        thirdEntryIcon = getBinding().ivEntryThird

        firstEntryTitle = getBinding().tvEntryFirst
        secondEntryTitle = getBinding().tvEntrySecond
        thirdEntryTitle = getBinding().tvEntryThird

        // Looked up by id on the content view, not through the binding; it stays null if
        // getContentView returns null or the id is absent.
        newsMarquee = getContentView()?.findViewById(R.id.marqueeView)

        // throttleFirst lets the first tap through and drops further taps for 500 ms. The tap
        // sends the stored steps value, which is -1 until showSteps has stored a count.
        stepsView?.let { ViewClicks.clicks(it) }
            ?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.compose(bindUntilEvent(FragmentEvent.DESTROY))
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                AppStepManager.instance.syncTodayStep(steps)
            }

        // The profile is drawn once here and again on each login or profile update event.
        subscribeToBusEvents()
        showUserProfile()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // All three run on every resume, so coming back from a web page shows current steps,
        // entries and news.
        loadTodaySteps()
        refreshEntries()
        syncNews()
    }

    override fun onStart() {
        super.onStart()
        // Flipping starts here and stops in onStop, so the marquee animates only while the
        // fragment is started.
        newsMarquee?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        newsMarquee?.stopFlipping()
    }

    /**
     * Events are handled on the main thread until DESTROY. For onUpdateSteps the count travels in
     * data; a payload that is not an Int becomes null, and showSteps ignores null.
     */
    private fun subscribeToBusEvents() {
        RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext {
                when (it.code) {
                    EventCode.onAppLogin -> showUserProfile()
                    EventCode.onUpdateUserProfile -> showUserProfile()
                    EventCode.onUpdateSteps -> showSteps(it.data as? Int)
                    EventCode.onUpdateAppWeb -> refreshEntries()
                    else -> {}
                }
            }
            .subscribe()
    }

    /**
     * With no profile loaded nothing changes, and the previous name and avatar stay. isElderly
     * picks the avatar: true gives ic_home_female, anything else gives ic_home_male.
     */
    private fun showUserProfile() {
        UserManager.instance.profile?.let {
            usernameView?.text = getString(R.string.home_username, it.displayName)
            avatarView?.setImageResource(
                when (it.isElderly()) {
                    true -> R.drawable.ic_home_female
                    else -> R.drawable.ic_home_male
                }
            )
        }
    }

    /**
     * Null changes nothing. A negative value is stored in steps but returns before the text is
     * set, so -1 keeps the old display while a tap would send -1.
     */
    private fun showSteps(stepsInt: Int?) {
        stepsInt?.let {
            steps = stepsInt
            if (stepsInt < 0) return
            stepsView?.text = "$stepsInt"
        }
    }

    /**
     * Writes today's date as yyyy-MM-dd, then reads today's row from the step database on the
     * calling thread. With no database or no row the step text stays as it was; the !! throws if
     * DateUtil.currentDate returns null.
     */
    private fun loadTodaySteps() {
        dateView?.text = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val context = requireContext()
        val stepDao = AppDataBase.getDatabase(context)?.stepDao()
        val stepInfo = stepDao?.findByDate(DateUtil.currentDate()!!)
        stepInfo?.let {
            showSteps(it.steps)
        }
    }

    /**
     * Only web codes that resolve to a non-blank URL take a slot, in the fixed order contact,
     * walk, information. If only HEALTH_WALK and INFORMATION have URLs, they fill slots 0 and 1
     * and slot 2 stays hidden.
     */
    private fun refreshEntries() {
        resetEntries()
        listOf(WebCode.CONTACT_MODE, WebCode.HEALTH_WALK, WebCode.INFORMATION)
            .mapNotNull { web ->
                val url = WebUrlResolver.resolve(AppWebManager.instance, web)
                if (!url.isNullOrBlank()) web else null
            }
            .forEachIndexed { indexPosition, web -> addEntry(indexPosition, web) }
    }

    /**
     * INVISIBLE rather than GONE hides unused slots but keeps their space in the layout. Every
     * slot is reset first, so an entry that lost its URL disappears.
     */
    private fun resetEntries() {
        firstEntryTitle?.text = ""
        firstEntryIcon?.setImageDrawable(null)
        firstEntryLayout?.visibility = View.INVISIBLE
        secondEntryTitle?.text = ""
        secondEntryIcon?.setImageDrawable(null)
        secondEntryLayout?.visibility = View.INVISIBLE
        thirdEntryTitle?.text = ""
        thirdEntryIcon?.setImageDrawable(null)
        thirdEntryLayout?.visibility = View.INVISIBLE
    }

    /**
     * Maps a web code to its title and icon; any other code gets no slot.
     */
    private fun addEntry(indexPosition: Int, web: WebCode) {
        when (web) {
            WebCode.CONTACT_MODE -> showEntry(
                indexPosition,
                getString(R.string.home_contact_mode),
                R.drawable.ic_home_contact,
                web
            )

            WebCode.HEALTH_WALK -> showEntry(
                indexPosition,
                getString(R.string.home_health_walk),
                R.drawable.ic_home_onfoot,
                web
            )

            WebCode.INFORMATION -> showEntry(
                indexPosition,
                getString(R.string.home_information),
                R.drawable.ic_home_consult,
                web
            )

            else -> {
                // ignore
            }
        }
    }

    /**
     * Fills the slot at indexPosition, 0 to 2; any other index does nothing. Each click
     * subscription ends at PAUSE, so the one made during onResume is gone by the next resume
     * instead of adding up.
     */
    private fun showEntry(
        indexPosition: Int,
        title: String,
        @DrawableRes iconId: Int,
        web: WebCode
    ) {
        when (indexPosition) {
            0 -> {
                firstEntryLayout?.visibility = View.VISIBLE
                firstEntryTitle?.text = title
                firstEntryIcon?.setImageResource(iconId)
                // web is captured here, so a click opens the page that was assigned when this
                // subscription was made.
                firstEntryLayout?.let { ViewClicks.clicks(it) }
                    ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                    ?.compose(bindUntilEvent(FragmentEvent.PAUSE))
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        AppIntentBuilder.openWebView(this@HomeFragment.activity, web)
                    }
            }

            1 -> {
                secondEntryLayout?.visibility = View.VISIBLE
                secondEntryTitle?.text = title
                secondEntryIcon?.setImageResource(iconId)
                secondEntryLayout?.let { ViewClicks.clicks(it) }
                    ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                    ?.compose(bindUntilEvent(FragmentEvent.PAUSE))
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        AppIntentBuilder.openWebView(this@HomeFragment.activity, web)
                    }
            }

            2 -> {
                thirdEntryLayout?.visibility = View.VISIBLE
                thirdEntryTitle?.text = title
                thirdEntryIcon?.setImageResource(iconId)
                thirdEntryLayout?.let { ViewClicks.clicks(it) }
                    ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                    ?.compose(bindUntilEvent(FragmentEvent.PAUSE))
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        AppIntentBuilder.openWebView(this@HomeFragment.activity, web)
                    }
            }
        }
    }

    companion object {

        /**
         * Takes the fragment as a parameter and opens NEWS_DETAIL with the news id passed as the
         * id parameter.
         */
        private fun openNewsDetail(
            news: List<NewsInfo>,
            fragment: HomeFragment,
            position: Int,
            textView: TextView
        ) {

            // A position outside the list is ignored.
            if (news.size > position) {
                val info = news[position]
                AppIntentBuilder.openWebView(
                    fragment.activity,
                    WebCode.NEWS_DETAIL,
                    mapOf("id" to info.id)
                )
            }
        }
    }
}
