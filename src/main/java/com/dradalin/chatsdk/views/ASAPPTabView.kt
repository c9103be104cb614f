/*
 * Builds a vertical tabbed container from a component's JSON "pages" array, turning each usable
 * page into a child component, a view from the factory and a TabBarItem that holds that view.
 * TabBar lays the items out as equal-width buttons, wires their clicks and selects the first one.
 * Selecting an item calls back into the owning ASAPPTabView, whose content holder then shows only
 * that item's view. The tab bar sits above the content holder, which takes the remaining height.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.dradalin.chatsdk.TextType
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface
import com.dradalin.chatsdk.utils.ASAPPUtil

internal class ASAPPTabView : LinearLayout, ASAPPViewGroupInterface, Container {

  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init()
  }

  /**
   * Only this constructor builds tabs; the other three run just the shared base setup and stay
   * empty.
   */
  constructor(
    context: Context,
    tabViewComponent: Component,
    componentViewFactory: ComponentViewFactory,
  ) : super(context) {
    init(tabViewComponent, componentViewFactory)
  }

  override var childrenAdapter: ASAPPViewChildrenAdapter? = null

  override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()

  override val view: View
    get() {
      return this
    }

  private var mContentHolder: LinearLayout? = null
  private var mTabBar: TabBar? = null

  private var mTabBarItems: ArrayList<TabBarItem>? = null

  /**
   * Shared setup for every constructor: creates the children adapter and makes the view fill its
   * parent in both directions.
   */
  private fun init() {
    childrenAdapter = ASAPPViewChildrenAdapter()
    layoutParams = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT,
    )
    setBackgroundColor(Color.GREEN)
  }

  private fun init(tabViewComponent: Component, componentViewFactory: ComponentViewFactory) {
    init()

    // With no content, neither the tab bar nor the content holder is created or attached.
    if (tabViewComponent.content == null) {
      return
    }

    mContentHolder = LinearLayout(context)
    mContentHolder?.orientation = LinearLayout.VERTICAL
    // A height of 0 with weight 1 gives the holder all vertical space left after the tab bar,
    // which keeps its wrapped height because its weight is 0.
    var params = LayoutParams(
      LayoutParams.MATCH_PARENT,
      0,
    )
    params.weight = 1f
    mContentHolder?.layoutParams = params

    mTabBar = TabBar(this, context)
    mTabBarItems = ArrayList()
    params = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT,
    )
    params.weight = 0f
    mTabBar?.layoutParams = params

    orientation = LinearLayout.VERTICAL

    // If "pages" is missing or is not an array, the let block is skipped and nothing is added to
    // this view.
    val pages = tabViewComponent.content.optJSONArray("pages")
    pages?.let { pagesJson ->
      for (i in 0 until pagesJson.length()) {
        val pageObject = pagesJson.optJSONObject(i)
        if (pageObject != null) {
          val title = pageObject.optString("title")
          // A page whose title is missing or empty gets no tab.
          if (title.isEmpty()) {
            continue
          }
          val root = pageObject.optJSONObject("root")
          root?.let {
            // A root that fails to parse yields no tab, so adapter entries and tab items stay in
            // the same order; for pages [A, untitled, B] there are two tabs, A then B.
            val tabContent = Component.fromJSON(root, tabViewComponent.classStyles, tabViewComponent.container)
            if (tabContent != null) {
              childrenAdapter?.add(tabContent)
              val pageButton = TabBarItem(this, context)
              pageButton.setTitleAndView(
                title,
                componentViewFactory.getView(
                  context,
                  tabContent,
                  this,
                ),
              )
              mTabBarItems?.add(pageButton)
            }
          }
        }
      }
      // setItems also selects the first item, so the holder already shows a page when both views
      // are attached.
      mTabBar?.setItems(mTabBarItems)
      this.addView(mTabBar)
      this.addView(mContentHolder)
    }
  }

  /**
   * Shows one page at a time by replacing whatever the holder contains; a null view leaves the
   * current page in place.
   */
  private fun setTabView(view: View?) {
    if (view == null) {
      return
    }
    if (mContentHolder == null) {
      mContentHolder = LinearLayout(context)
    }
    mContentHolder?.removeAllViews()
    mContentHolder?.addView(view)
  }

  class TabBar : LinearLayout {

    private val parentTabView: ASAPPTabView

    constructor(view: ASAPPTabView, context: Context) : super(context) {
      parentTabView = view
    }

    constructor(view: ASAPPTabView, context: Context, attrs: AttributeSet) : super(context, attrs) {
      parentTabView = view
    }

    constructor(
      view: ASAPPTabView,
      context: Context,
      attrs: AttributeSet,
      defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
      parentTabView = view
    }

    fun setItems(items: ArrayList<TabBarItem>?) {
      if (items == null) {
        return
      }
      this.removeAllViews()
      this.orientation = HORIZONTAL

      for (item in items) {
        // The listener captures the whole list so that a click first deselects every item and then
        // selects the clicked one.
        item.setOnClickListener { view ->
          if (view is TabBarItem) {
            for (barItem in items) {
              barItem.setItemSelected(false)
            }
            selectItem(view)
          }
        }
        // Zero width with weight 1 splits the bar evenly, so three tabs each get a third of its
        // width.
        val params = LayoutParams(
          0,
          LayoutParams.MATCH_PARENT,
        )
        params.weight = 1f
        item.layoutParams = params

        // Converts 14 dp to pixels for the current screen density.
        val padding = ASAPPUtil.getPxFromDp(14, context)
        item.setPadding(padding, padding, padding, padding)
        this.addView(item)
      }
      // For an empty list, firstOrNull gives null and selectItem returns without doing anything.
      selectItem(items.firstOrNull())
    }

    private fun selectItem(barItem: TabBarItem?) {
      if (barItem == null) {
        return
      }
      parentTabView.setTabView(barItem.tabView)
      barItem.setItemSelected(true)
    }
  }

  class TabBarItem : ASAPPTextView {

    private val parentTabView: ASAPPTabView

    /**
     * The page view this tab shows when selected; it can only be set through setTitleAndView.
     */
    var tabView: View? = null
      private set

    constructor(view: ASAPPTabView, context: Context) : super(context) {
      parentTabView = view
    }

    constructor(view: ASAPPTabView, context: Context, attrs: AttributeSet) : super(context, attrs) {
      parentTabView = view
    }

    constructor(
      view: ASAPPTabView,
      context: Context,
      attrs: AttributeSet,
      defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
      parentTabView = view
    }

    /**
     * Every item starts unselected; TabBar decides which one gets selected.
     */
    fun setTitleAndView(title: String, view: View?) {
      text = title
      tabView = view
      applyTextType(context, TextType.BODY_BOLD)
      setTextColor(Color.parseColor("#9299a9"))
      gravity = Gravity.CENTER
      letterSpacing = 0.15F
      setItemSelected(false)
    }

    /**
     * Selection changes only the background colour; the text colour stays the same.
     */
    fun setItemSelected(selected: Boolean) {
      if (selected) {
        setBackgroundColor(Color.WHITE)
      } else {
        setBackgroundColor(Color.parseColor("#f4f4f4"))
      }
    }
  }
}
