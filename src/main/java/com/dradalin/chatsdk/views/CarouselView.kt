/*
 * Builds a horizontally paged carousel for a chat message whose attachment is carousel data. setup
 * clears the layout and adds a ViewPager whose padding keeps the current page at the left margin
 * and draws the following pages beside it. It adds a tab indicator only when the pages overflow
 * the screen and there is more than one page. The adapter inflates each page, binds its component
 * view, registers repository listeners and keeps one Disposable per position. setup returns that
 * adapter, so the caller can dispose every page subscription.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.srs.SRSCarouselData
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.google.android.material.tabs.TabLayout

import io.reactivex.disposables.Disposable

internal class CarouselView : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    /**
     * Pixel sizes read lazily on first use from the screen and from dimension resources.
     */
    private val screenWidth by lazy { ASAPPUtil.getScreenWidth(context) }
    private val pageWidth by lazy { resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_max_width) }
    private val pagerSideMargin by lazy { resources.getDimensionPixelSize(R.dimen.asapp_chat_padding_side) }
    private val pagerBetweenPadding by lazy { resources.getDimensionPixelSize(R.dimen.asapp_carousel_page_padding) }

    fun setup(
        data: ASAPPChatMessage,
        componentViewFactory: ComponentViewFactory,
        chatRepository: ChatRepository,
        showTransientButtons: Boolean,
        callback: ((buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage, isCopyPress: Boolean) -> Unit)
    ): Disposable {
        removeAllViews()

        // Precondition: the attachment must be carousel data, or this cast throws.
        val carousel = data.srsAttachment as SRSCarouselData

        // Total width of all pages, the gaps between them and both side margins; for example, 3
        // pages of 280, gaps of 8 and margins of 16 give 840 + 16 + 32 = 888.
        val sumOfSegmentsBeforeScreenEnd =
            pageWidth * carousel.elements.size + (carousel.elements.size - 1) * pagerBetweenPadding + pagerSideMargin * 2

        val pagesExceedScreen = screenWidth < sumOfSegmentsBeforeScreenEnd

        // A single page that overflows still gets a scrollable pager, but no tabs.
        val scrollAndShowTabs = pagesExceedScreen && (carousel.elements.size > 1)

        val pager = CarouselViewPager(context, pagesExceedScreen)
        val pageAdapter = CarouselPageAdapter(
            asappChatMessage = data,
            componentViewFactory = componentViewFactory,
            chatRepository = chatRepository,
            showTransientButtons = showTransientButtons,
            messageButtonCallback = callback
        )
        pager.adapter = pageAdapter
        pager.clipToPadding = false
        pager.pageMargin = pagerBetweenPadding
        // The right padding takes the rest of the screen after one page, so with clipToPadding off
        // the following pages are drawn there; with a screen of 1080, a page of 280 and a margin
        // of 16, it is 784.
        pager.setPadding(
            pagerSideMargin,
            0,
            screenWidth - pageWidth - pagerSideMargin,
            0
        )

        addView(
            pager,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The top margin is added only when the tab strip is shown.
                topMargin = if (scrollAndShowTabs) {
                    resources.getDimensionPixelSize(R.dimen.asapp_carousel_page_padding)
                } else {
                    0
                }
            }
        )

        if (scrollAndShowTabs) {
            // With autoRefresh true, setupWithViewPager rebuilds the tabs when the adapter's data
            // changes.
            addView(
                LayoutInflater.from(context)
                    .inflate(R.layout.asapp_carousel_tab_layout, null)
                    .apply {
                        (this as TabLayout).setupWithViewPager(pager, true)
                    }
            )
        }

        // The adapter is the Disposable, and disposing it releases the listeners of every live
        // page.
        return pageAdapter
    }

    private class CarouselViewPager(context: Context, val isScrollEnabled: Boolean = true) :
        ViewPager(context) {

        /**
         * Holds an EXACTLY measure spec rather than a raw height, and 0 means not measured yet.
         * The mode bits make any such spec positive, so the flag turns true after the first pass
         * even when the tallest page is 0 high.
         */
        private var alreadyMeasuredHeight = 0

        private val hasAlreadyMeasuredHeight: Boolean
            get() = alreadyMeasuredHeight > 0

        // The height is fixed once to that of the tallest child page.
        override fun onMeasure(originalWidth: Int, originalHeight: Int) {
            if (!hasAlreadyMeasuredHeight) {
                // A first pass with spec 0 (UNSPECIFIED) lets the ViewPager create its pages
                // before they are measured.
                super.onMeasure(originalWidth, alreadyMeasuredHeight)

                alreadyMeasuredHeight = (0 until childCount)
                    .map { index ->
                        val view = getChildAt(index)
                        // Each page is measured with the specs the parent gave the pager.
                        view.measure(originalWidth, originalHeight)
                        view.measuredHeight
                    }
                    .maxOrNull()
                    .let { View.MeasureSpec.makeMeasureSpec(it ?: 0, View.MeasureSpec.EXACTLY) }
            }
            super.onMeasure(originalWidth, alreadyMeasuredHeight)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // When scrolling is off, both touch methods return false, so the pager neither
            // intercepts nor consumes swipes.
            return if (isScrollEnabled) {
                super.onTouchEvent(event)
            } else {
                false
            }
        }

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
            return if (isScrollEnabled) {
                super.onInterceptTouchEvent(event)
            } else {
                false
            }
        }
    }

    private class CarouselPageAdapter(
        private val asappChatMessage: ASAPPChatMessage,
        private val componentViewFactory: ComponentViewFactory,
        private val chatRepository: ChatRepository,
        private val showTransientButtons: Boolean,
        private var messageButtonCallback: ((buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage, isCopyPress: Boolean) -> Unit)
    ) : PagerAdapter(), Disposable {

        /**
         * Read again from the message on each access; it is null when the attachment is not
         * carousel data, which makes the count 0.
         */
        private val elements: List<SRSComponentData>?
            get() {
                return (asappChatMessage.srsAttachment as? SRSCarouselData)?.elements
            }

        override fun getCount(): Int {
            return elements?.size ?: 0
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // instantiateItem returns the page view itself as the key object.
            return view == any
        }

        /**
         * One repository subscription per page position; a position created again overwrites its
         * entry.
         */
        private var disposables = mutableMapOf<Int, Disposable>()

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(collection.context)
                .inflate(R.layout.asapp_carousel_item, collection, false)

            // A missing element list throws here rather than creating an empty page.
            val componentData = elements?.get(position) ?: throw NullPointerException()
            view.findViewById<ComponentView>(R.id.componentView).setSRSComponentDataAndAdapter(
                componentData,
                componentViewFactory
            )
            disposables[position] =
                chatRepository.setContainerListeners(view.findViewById<ComponentView>(R.id.componentView))

            // The page's own buttons come first, then the message-level buttons, so every page
            // repeats the message's buttons.
            val resolvedButtons =
                componentData.buttons + asappChatMessage.messageButtons

            view.findViewById<MessageButtonContainer>(R.id.buttonsContainer).apply {
                visibility = if (resolvedButtons.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                showButtons(
                    asappChatMessage,
                    resolvedButtons,
                    showTransientButtons,
                    true
                )
                listener = messageButtonCallback
            }
            collection.addView(view)
            return view
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
            // The page's subscription is disposed before its entry is dropped.
            disposables[position]?.dispose()
            disposables.remove(position)
        }

        override fun dispose() {
            disposables.values.forEach { it.dispose() }
            disposables.clear()
        }

        override fun isDisposed(): Boolean {
            // True when no page subscriptions are held, for example before any page is created or
            // after dispose.
            return disposables.isEmpty() || disposables.values.all { it.isDisposed }
        }
    }
}
