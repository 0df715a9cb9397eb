/*
 * Shows one menu page's guide pages as a vertical list, building the rows from the
 * WhatToSeeMenuPageModel passed in through newInstance. setupLayout makes one row per favourite
 * page, or a single fallback row for the menu page itself, and hands them to a WhatToSeeAdapter.
 * Tapping a row asks urlsViewModel to prepare that page's URL. Tapping a favourite finds the
 * matching entry in favouritePageList, shows either the first-time info view or a snackbar,
 * toggles it, and calls the refresh listener. Location updates from two sources are forwarded to
 * the adapter so it can show position-based data.
 */
package com.braririo.modules.what_to_see.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braririo.R
import com.braririo.app.commons.crashlytics
import com.braririo.app.presentation.views.InfoFavouriteView
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.core.app.presentation.widget.CustomSnackBarFavourite
import com.braririo.kosmo.lazyViewModel
import com.braririo.modules.favourites.domain.IsFirstTimeFavouriteViewModel
import com.braririo.modules.guide_pages.domain.models.GuidePageModel
import com.braririo.modules.guide_pages.domain.models.UrlsViewModel
import com.braririo.modules.guide_pages.domain.models.WhatToSeeMenuPageModel
import com.braririo.modules.location.presentation.LocationLiveData
import com.braririo.modules.map_activities.data.models.LocationModel
import com.braririo.modules.what_to_see.domain.FavouritePageModel
import com.braririo.modules.what_to_see.domain.ToggleFavouritePageViewModel
import com.google.android.material.snackbar.Snackbar

class WhatToSeePageFragment : CoreBaseFragment() {

    companion object {
        private const val KEY_MENU = "KEY_MENU"

        /**
         * The menu page travels as a Serializable argument; without arguments, setupLayout only
         * sets up observers and no adapter is ever created.
         */
        fun newInstance(menuPage: WhatToSeeMenuPageModel) : WhatToSeePageFragment {
            val fragment = WhatToSeePageFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MENU, menuPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This resolves through requireView() on each access, so it is the current view's, and using
     * it before the view exists throws.
     */
    private val rootWhatToSeePage: ViewGroup get() =
        requireView().findViewById(R.id.rootWhatToSeePage)

    private val imgBack: ImageView get() =
        requireView().findViewById(R.id.imgBack)
    private val container: ViewGroup get() =
        requireView().findViewById(R.id.rootWhatToSeePage)
    private var whatToSeeMenuPage: WhatToSeeMenuPageModel? = null

    private val recyclerWhatToSee get() = requireView().findViewById<RecyclerView>(R.id.recyclerWhatToSee)
    private var whatToSeeAdapter: WhatToSeeAdapter? = null

    private var locationLiveData: LocationLiveData? = null
    private val locationViewModel: LocationViewModel by lazyViewModel()

    private var currentLocation: LocationModel? = null

    private val toggleFavouritePageViewModel: ToggleFavouritePageViewModel by lazyViewModel()

    private val urlsViewModel : UrlsViewModel by lazyViewModel()

    /**
     * A no-op default, so favourite clicks work even if setRefreshListener is never called.
     */
    private var refreshListener: () -> Unit = {}

    /**
     * This list is shared by setupLayout, refreshWhatToSeePage and the favourite callback, which
     * looks up the tapped row here by slug.
     */
    private var favouritePageList: MutableList<FavouritePageModel> = mutableListOf()

    private val firstTimeFavouriteViewModel: IsFirstTimeFavouriteViewModel by lazyViewModel()

    /**
     * Starts false and only becomes true once the view model reports success, so an early click
     * before that result arrives goes to the snackbar branch.
     */
    private var isFirstTimeFavourite: Boolean = false

    private var favouriteSnackBar: Snackbar? = null

    override fun onCreateFragment() {
        withViews(R.layout.fragment_what_to_see_page)
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        initFirstTimeFavouriteViewModel()

        obtainLastLocation()
        setupLocationLive()

        arguments?.let { bundle ->

            whatToSeeMenuPage = bundle.getSerializable(KEY_MENU) as WhatToSeeMenuPageModel

            val listPages : MutableList<WhatToSeeModel> = mutableListOf()

            // A non-null but empty favouritePages list takes this branch and yields zero rows, not
            // the fallback row.
            whatToSeeMenuPage?.favouritePages?.let { favouritePageList ->

                this.favouritePageList = favouritePageList

                whatToSeeMenuPage?.favouritePages?.forEach { favouritePageModel ->
                    try{
                        // A null title or imageUrl throws at the !!, so that page is skipped and
                        // its menu page details are recorded before the loop moves on.
                        listPages.add(WhatToSeeModel(
                            title = favouritePageModel.title!!,
                            imageUrl = favouritePageModel.imageUrl!!,
                            slug = favouritePageModel.slug,
                            lat = favouritePageModel.latitude,
                            lng = favouritePageModel.longitude,
                            isFavourite = favouritePageModel.isFavourite
                        ))
                    } catch (e: Exception){

                        if (whatToSeeMenuPage == null) {
                            crashlytics.setCustomKey("whatToSeeMenuPageNull",true)
                        }

                        crashlytics.setCustomKey("whatToSeeMenuPageTitle",whatToSeeMenuPage!!.title)
                        crashlytics.setCustomKey(
                            "whatToSeeMenuPageLanguage",
                            whatToSeeMenuPage!!.language?: ""
                        )
                        crashlytics.setCustomKey("whatToSeeMenuPageSlug",whatToSeeMenuPage!!.slug)
                        crashlytics.recordException(e)

                    }
                }

            } ?: run {

                // With no favourite pages, favouritePageList is reset to a single entry whose
                // guide page carries the menu page's slug.
                val guidePageModel = GuidePageModel()
                guidePageModel.slug = whatToSeeMenuPage!!.slug

                val favouritePageModel = FavouritePageModel()
                favouritePageModel.guidePage = guidePageModel

                this.favouritePageList.clear()
                this.favouritePageList.add(favouritePageModel)

                val imageUrl =
                    if(whatToSeeMenuPage!!.id == "1735") "salir-de-fiesta" else whatToSeeMenuPage!!.imageUrl

                listPages.add(WhatToSeeModel(
                    title = whatToSeeMenuPage!!.title,
                    imageUrl = imageUrl!!,
                    slug = whatToSeeMenuPage!!.slug,
                    isFavourite = false
                ))

            }

            // currentLocation is captured as it is at this moment; later fixes reach the adapter
            // through updateCurrentLocation.
            whatToSeeAdapter = WhatToSeeAdapter(
                context!!,
                listPages,
                getString(R.string.country_name_translated_image),
                getString(R.string.city_name_translated_image),
                currentLocation,
                {guidePageModel -> // onClickRegister
                    urlsViewModel.setFromWhatToSee(true)
                    urlsViewModel.prepareUrl(guidePageModel.slug)
                },
                {guidePageModel -> // onFavouriteClick
                    for (favouritePageModel in favouritePageList) {
                        if(favouritePageModel.slug == guidePageModel.slug){
                            onFavouriteClicked(favouritePageModel.isFavourite)
                            toggleFavouritePageViewModel.toggle(favouritePageModel)
                            refreshListener()
                            break
                        }
                    }
                }
            )
            // The layout manager and adapter are replaced every time setupLayout runs for a new
            // view.
            recyclerWhatToSee.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL, false)
            recyclerWhatToSee.adapter = whatToSeeAdapter

        }

    }

    private fun initFirstTimeFavouriteViewModel() {

        firstTimeFavouriteViewModel.result.observe(viewLifecycleOwner,{ resultResource ->
            if(resultResource.status == Status.SUCCESS){
                // A successful result with null data counts as a first time, so the info view is
                // shown on the next click that adds a favourite.
                isFirstTimeFavourite = resultResource.data ?: true
            }

        })

    }

    /**
     * Before setupLayout has created the adapter, this only updates whatToSeeMenuPage and
     * favouritePageList; no rows change.
     */
    fun refreshWhatToSeePage(menuPage : WhatToSeeMenuPageModel){
        // favouritePageList is rebuilt from the new pages, so favourite clicks match the rows shown.
        this.whatToSeeMenuPage = menuPage

        val listPages : MutableList<WhatToSeeModel> = mutableListOf()

        whatToSeeMenuPage?.favouritePages?.let {
            this.favouritePageList = it
            // No try/catch wraps this loop, so a null title or imageUrl throws out of this method
            // instead of skipping the row.
            whatToSeeMenuPage?.favouritePages?.forEach { favouritePageModel ->
                listPages.add(WhatToSeeModel(
                    title = favouritePageModel.title!!,
                    imageUrl = favouritePageModel.imageUrl!!,
                    slug = favouritePageModel.slug,
                    lat = favouritePageModel.latitude,
                    lng = favouritePageModel.longitude,
                    isFavourite = favouritePageModel.isFavourite
                ))
            }


        } ?: run {

            // The fallback row is not a favourite, as setupLayout builds it.
            listPages.add(WhatToSeeModel(
                title = whatToSeeMenuPage!!.title,
                imageUrl = whatToSeeMenuPage!!.imageUrl!!,
                slug = whatToSeeMenuPage!!.slug,
                isFavourite = false
            ))

        }

        whatToSeeAdapter?.refreshItems(listPages)

    }

    //region LOCATION

    private fun obtainLastLocation(){

        // If location is null, nothing is observed. Updates here go only to the adapter and leave
        // currentLocation unchanged.
        locationViewModel.location?.observe(viewLifecycleOwner, { locationModel ->

            updateLocation(locationModel)

        })

    }

    private fun updateLocation(location: LocationModel) {

        whatToSeeAdapter?.updateCurrentLocation(location = location)

    }

    private fun setupLocationLive() {

        // The null check keeps one LiveData and one observer per fragment instance, even if
        // setupLayout runs again for a new view.
        if(locationLiveData == null){

            locationLiveData = LocationLiveData()
            // The fragment itself is the lifecycle owner here, not viewLifecycleOwner, so this
            // observer stays active across view recreation.
            locationLiveData?.observe(this,{ locationModel ->
                setCurrentLocation(locationModel)
            })

        }

    }

    private fun setCurrentLocation(location: LocationModel) {

        // Stored so an adapter created later starts with the last known location.
        currentLocation = location

        whatToSeeAdapter?.updateCurrentLocation(location = location)

    }


    //endregion LOCATION

    fun setRefreshListener(refreshListener: () -> Unit) {
        this.refreshListener  = refreshListener
    }

    /**
     * Only a click that would add a favourite can show the info view. Removing a favourite always
     * shows the snackbar.
     */
    private fun onFavouriteClicked(isFavourite: Boolean)
    {
        // No es favorito y es la primera vez
        if(!isFavourite){
            // The flag is cleared, here and for good, before showing the info view, so later
            // clicks show the snackbar instead.
            if(isFirstTimeFavourite){
                isFirstTimeFavourite = false
                firstTimeFavouriteViewModel.setOffFirstFavourite()
                showInfoFavourite()
            }

            // No es favorito y ya no es la primera vez
            else{
                showSnackFavourite(isFavourite = isFavourite)
            }
        }

        // Es favorito
        else {
            showSnackFavourite(isFavourite = isFavourite)
        }
    }

    private fun showInfoFavourite()
    {
        // A new InfoFavouriteView is added on each call. onFavouriteClicked clears the flag first,
        // so this runs once per first-time result.
        rootWhatToSeePage.addView(InfoFavouriteView(requireContext()))
    }

    private fun showSnackFavourite(isFavourite: Boolean)
    {
        // isSelectedFavourite carries the state before the toggle, not after it.
        CustomSnackBarFavourite.show(view = rootWhatToSeePage,isSelectedFavourite = isFavourite)
    }

}
