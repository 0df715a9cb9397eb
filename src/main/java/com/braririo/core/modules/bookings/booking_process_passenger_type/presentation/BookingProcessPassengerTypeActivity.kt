/*
 * Lets a user pick how many people of each ticket type, or one group size, will book an activity
 * on a given date and optional hour, then checks availability and adds the booking to the cart.
 * Extras from getCallingIntent feed three view models. The prices one loads product and ticket
 * types, the continue button calls the availability one, its success triggers the cart one, and
 * the cart's success opens a confirmation dialog. The mutable passengersPriceType list holds the
 * chosen counts. The plus and minus handlers edit it in place, unlock dependent ticket types and
 * refresh the adapter and the total price, while a shared loading overlay follows each view
 * model's status.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.presentation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.analytics.Params
import com.braririo.core.app.commons.coreCurrencyUtils
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.dialogs.AddToCartSuccessDialogFragment
import com.braririo.core.app.presentation.spinners.SpinnerHintView
import com.braririo.core.modules.availability_activity.domain.GetAvailabilityViewModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingGroupType
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingPassengerPriceTypeModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingPricesModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.ProductTypeModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.domain.BookingPricesViewModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.adapters.BookingPricesAdapter
import com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.models.BookingPassengerPriceTypeAdapterModel
import com.braririo.core.modules.cart.domain.AddItemCartViewModel
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.kosmo.of
import com.braririo.kosmo.string
import com.google.android.material.button.MaterialButton

class BookingProcessPassengerTypeActivity : DefaultActivity() {

    companion object {

        /**
         * Intent extra keys; getCallingIntent writes them and obtainExtras reads them back, so
         * both sides must use the same constants.
         */
        private const val KEY_ACTIVITY = "KEY_ACTIVITY"
        private const val KEY_DATE = "KEY_DATE"
        private const val KEY_HOUR = "KEY_HOUR"
        /**
         * SUBTRACT and ADD are the operation codes handlePassengers switches on.
         */
        private const val SUBTRACT = -1
        private const val ADD = 1

        /**
         * Builds the intent that opens this screen. The hour may be null, but the date is later
         * read with !!, so callers must always supply it.
         */
        fun getCallingIntent(
            context: Context,
            activity: CoreBraririoActivityModel,
            date: String,
            hour: String?
        ): Intent {
            return Intent(context, BookingProcessPassengerTypeActivity::class.java).apply {
                putExtra(KEY_ACTIVITY, activity)
                putExtra(KEY_DATE, date)
                putExtra(KEY_HOUR, hour)
            }
        }
    }

    override val activityLayout = R.layout.activity_booking_process_passenger_type

    private lateinit var activity: CoreBraririoActivityModel
    private lateinit var dateText: String
    /**
     * obtainExtras replaces this initial empty string with the hour extra, which may be null; the
     * value is passed unchanged to all three requests.
     */
    private var timeText: String? = ""
    private val iconToolbar by lazy { of<ImageView>(R.id.iconToolbar, this) }
    private val tvToolbarTitle by lazy { of<TextView>(R.id.tvToolbarTitle, this) }
    private val containerLoading by lazy { of<FrameLayout>(R.id.containerLoading, this) }
    private lateinit var adapter: BookingPricesAdapter
    private lateinit var bookingPricesViewModel: BookingPricesViewModel
    /**
     * Set by showData on each successful price load; showTypePassengers and refreshPrices read it,
     * so they can only run after the first load.
     */
    private lateinit var bookingPrices: BookingPricesModel
    /**
     * Ticket types of the selected product type; in group mode the spinner position indexes this
     * list, matching the dropdown built from its labels in the same order.
     */
    private lateinit var ticketTypes: List<BookingPassengerPriceTypeModel>
    private lateinit var getAvailabilityViewModel: GetAvailabilityViewModel
    private lateinit var addItemCartViewModel: AddItemCartViewModel
    /**
     * The chosen product type. It is set directly when only one exists, or by the spinner through
     * refreshPrices; getAvailability and addItemToCart read it with !!.
     */
    private var productTypeSelected: ProductTypeModel? = null
    /**
     * Null until the first INDIVIDUAL load or a group selection. It holds one entry per ticket
     * type with the chosen count, is edited in place by the plus and minus handlers, is handed to
     * the adapter, and is the only source of the participant maps and the total.
     */
    private var passengersPriceType: MutableList<BookingPassengerPriceTypeAdapterModel>? = null

    /**
     * Order matters: obtainExtras must run first because the toolbar and the prices request read
     * the extras, and initBookingPricesViewModel sends the prices request as soon as its observer
     * is registered.
     */
    override fun setup() {
        obtainExtras()
        initToolbar()
        initBookingPricesViewModel()
        initGetAvailabilityViewModel()
        initAddItemCartViewModel()
        initRecycler()
        initButtonContinue()
    }

    private fun initToolbar() {
        // Example title: a date extra with hour "10:00" gives the capitalized formatted date
        // followed by ", 10:00". A null or empty hour gives the date alone, and an empty date
        // shows the generic select-hour title instead.
        if (dateText.isNotEmpty()){
            // Both list items are computed and last() keeps the capitalized one, so the first item
            // only costs an extra format call.
            val date = listOf(
                CoreManager.dateUtils.formatDateFromText(dateText),
                CoreManager.dateUtils.formatDateFromText(dateText).capitalize(),
            ).last()

            var dateFinal = ""
            if (!timeText.isNullOrEmpty()){
                dateFinal = "$date, $timeText"
            }else{
                dateFinal = "$date"
            }
            tvToolbarTitle.text = dateFinal
        }else{
            tvToolbarTitle.text = string(R.string.booking_activity_select_hour_type_people)
        }

        // The toolbar icon acts as back navigation.
        iconToolbar.setOnClickListener {
            if (it is ImageView) {
                onBackPressed()
            }
        }
    }

    /**
     * The activity extra is cast directly to CoreBraririoActivityModel. The date uses !!, so a
     * missing date extra throws here, while the hour extra is optional.
     */
    private fun obtainExtras() {
        activity = getExtra(KEY_ACTIVITY) as CoreBraririoActivityModel

        dateText = getExtraString(KEY_DATE)!!

        timeText = getExtraString(KEY_HOUR)
    }

    /**
     * The adapter is created before it is attached; its plus and minus callbacks route every count
     * change through handlePassengers.
     */
    private fun initRecycler() {
        initAdapter()

        findViewById<RecyclerView>(R.id.recyclerTypePassengerPrices).apply {
            layoutManager = LinearLayoutManager(
                this@BookingProcessPassengerTypeActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = this@BookingProcessPassengerTypeActivity.adapter
        }
    }

    private fun initAdapter() {
        adapter =
            BookingPricesAdapter(
                context = this,
                onClickMinusPassenger = this::onClickMinus,
                onClickPlusPassenger = this::onClickPlus
            )
    }

    private fun initButtonContinue() {
        // Continue only starts the availability check; adding to the cart waits until that check
        // succeeds.
        findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            if (it is MaterialButton?) {
                getAvailability()
            }
        }
    }

    /**
     * Requires at least one person on a ticket type that can book alone. Example: adult
     * (canBookAlone, 2 people) and child (cannot, 1) give a sum of 2, so the request sends
     * {adultId: 2, childId: 1}. Children alone, or a null list, fall through to the toast.
     */
    private fun getAvailability() {
        passengersPriceType?.let { list ->
            val canBook = list.filter { it.canBookAlone }.map { it.people }
            if (canBook.total() > 0) {
                // Every ticket type goes in the map, keyed by ticketTypeId (a repeated id keeps the
                // last count); the request leaves out those at zero people.
                val participants: MutableMap<Int, Int> = mutableMapOf()
                list.forEach {
                    participants[it.ticketTypeId] = it.people
                }

                // productTypeSelected must already have been set by showTypeActivity or the
                // spinner, or !! throws.
                getAvailabilityViewModel.setRequest(
                    activityId = activity.id,
                    productTypeId = productTypeSelected!!.id,
                    date = dateText,
                    time = timeText,
                    participants = participants
                )
                // Returning skips the toast, so only the null-list and zero-sum cases reach it.
                return
            }
        }

        Toast.makeText(
            this@BookingProcessPassengerTypeActivity,
            getString(R.string.select_the_number_of_people),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Called only from a successful availability result. It rebuilds the ticketTypeId-to-count map
     * from the current counts and uses the currency the user chose.
     */
    private fun addItemToCart() {
        val participants: MutableMap<Int, Int> = mutableMapOf()
        passengersPriceType?.forEach {
            participants[it.ticketTypeId] = it.people
        }

        addItemCartViewModel.setRequest(
            activityId = activity.id,
            productType = productTypeSelected!!.id,
            dateText = dateText,
            timeText = timeText,
            passengers = participants,
            currencyCode = CoreManager.sharedPreferences.currencyCodeSelectedByUser
        )

        // The analytics event is logged only when the activity has a name; the cart request is
        // sent either way.
        activity.name?.let {
            CoreManager.analytics.logAddToCart(
                category = Params.AddToCart.Category.ACTIVITY,
                activityName = it,
                activityUrl = activity.urlAbsolute
            )
        }
    }

    /**
     * Adapter callback for the minus button; position is the row index that checkPassengers uses
     * to write the model back into the list.
     */
    private fun onClickMinus(
        passengerPriceType: BookingPassengerPriceTypeAdapterModel,
        position: Int
    ) {
        handlePassengers(
            passengerPriceType = passengerPriceType,
            position = position,
            operation = SUBTRACT
        )
    }

    /**
     * Se llama a handlePassengers cuando se incrementa(+) el número de pasajeros de un tipo
     */
    private fun onClickPlus(
        passengerPriceType: BookingPassengerPriceTypeAdapterModel,
        position: Int
    ) {
        handlePassengers(
            passengerPriceType = passengerPriceType,
            position = position,
            operation = ADD
        )
    }

    /**
     * Llamará a checkPassengers con el número de pasajeros aumentado(+1) o disminuido(-1)
     */
    private fun handlePassengers(
        passengerPriceType: BookingPassengerPriceTypeAdapterModel,
        position: Int,
        operation: Int
    ) {
        // Changes the count in place on the adapter's model; any operation value other than
        // SUBTRACT or ADD leaves it unchanged.
        when (operation) {
            SUBTRACT -> passengerPriceType.people -= 1
            ADD -> passengerPriceType.people += 1
        }

        // Example: a count of 1 minus one gives 0 and canSubtract becomes false; a count of 0 plus
        // one gives 1 and canSubtract becomes true.
        if (passengerPriceType.people > 0) {
            passengerPriceType.canSubtract = true
        } else {
            passengerPriceType.canSubtract = false
        }

        checkPassengers(
            passengerPriceType = passengerPriceType,
            position = position
        )
    }

    /**
     * Habilitará o deshabilitará el botón(+) de los tipos que no pueden reservarse solos,
     * según haya o no pasajeros de tipos con canBookAlone = true
     */
    private fun checkPassengers(
        passengerPriceType: BookingPassengerPriceTypeAdapterModel,
        position: Int
    ) {
        // When the list is still null this only updates the total. position must be a valid index
        // of passengersPriceType, the list the adapter was given through setData.
        passengersPriceType?.let { list ->
            list[position] = passengerPriceType
            // Example: with no adults chosen, child rows (canBookAlone false) get canAdd false.
            // Adding one adult makes the sum 1, so every child row gets canAdd true. Dropping
            // adults back to zero stops further children from being added but keeps the children
            // already counted.
            val canBook = list.filter { it.canBookAlone }.map { it.people }
            if (canBook.total() > 0) {
                list.filter { !it.canBookAlone }.forEach { it.canAdd = true }
                adapter.setData(list)
            } else {
                list.filter { !it.canBookAlone }.forEach { it.canAdd = false }
                adapter.setData(list)
            }
        }
        // Runs after every plus or minus, even when the list is null, so the shown total keeps
        // pace with the counts.
        showTotalPrice()
    }

    private fun initBookingPricesViewModel() {
        // Each view model comes from ViewModelProviders.of(this), so it is scoped to this
        // activity.
        bookingPricesViewModel =
            ViewModelProviders.of(this).get(BookingPricesViewModel::class.java)
        bookingPricesViewModel.bookingPrices
            .observe(this, Observer {
                // Errors and other statuses only hide the overlay and show no message; a success
                // with null data changes nothing else.
                when (it.status) {
                    Status.LOADING -> showLoading()

                    Status.SUCCESS -> {
                        hideLoading()
                        it.data?.let { data ->
                            showData(data)
                        }
                    }

                    else -> hideLoading()
                }
            })

        bookingPricesViewModel.setRequest(
            activityId = activity.id,
            dateText = dateText,
            timeText = timeText,
            currencyCode = CoreManager.sharedPreferences.currencyCodeSelectedByUser
        )
    }

    private fun initGetAvailabilityViewModel() {
        getAvailabilityViewModel =
            ViewModelProviders.of(this).get(GetAvailabilityViewModel::class.java)
        // LOADING shows the overlay, and SUCCESS goes straight to addItemToCart without hiding it;
        // the cart observer hides it when that request reports back.
        getAvailabilityViewModel.isAvailable
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> showLoading()

                    Status.SUCCESS -> addItemToCart()

                    // An error whose message contains the not-available text gets the full-date
                    // toast. Any other error, including a null or empty message, shows the generic
                    // error, and the overlay is hidden in both cases.
                    Status.ERROR -> {
                        val errorMessage = it.message
                        if (!errorMessage.isNullOrEmpty()
                            && errorMessage.contains("is not available for date")){
                            Toast.makeText(
                                this,
                                getString(R.string.full_date_and_hour),
                                Toast.LENGTH_LONG
                            ).show()


                        }else{
                            showUnknownError()
                        }
                        hideLoading()
                    }

                    else -> hideLoading()
                }
            })
    }

    private fun initAddItemCartViewModel() {
        addItemCartViewModel = ViewModelProviders.of(this).get(AddItemCartViewModel::class.java)
        // Success is the only status that gives feedback, through the confirmation dialog; every
        // other status except LOADING just hides the overlay.
        addItemCartViewModel.cartResponse
            .observe(this, Observer {
                when (it.status) {
                    Status.LOADING -> showLoading()

                    Status.SUCCESS -> {
                        hideLoading()
                        showDialogAddCartSuccess()
                    }

                    else -> hideLoading()
                }
            })
    }

    /**
     * Both dialog actions close this screen; going to the cart first navigates with an empty
     * string argument.
     */
    private fun showDialogAddCartSuccess() {
        AddToCartSuccessDialogFragment(
            context = this,
            onClickReturnActivity = { finish() },
            onClickGoToCart = {
                CoreManager.navigator.navigateToCart(this, "")
                finish()
            }
        ).show()
    }

    /**
     * Mostramos los datos obetenidos del servicio bookingPricesViewModel
     */
    private fun showData(data: BookingPricesModel) {
        // Stored so that a later spinner choice can refilter the prices without sending a new
        // request.
        bookingPrices = data

        // showTypeActivity runs first so productTypeSelected can be set before showTypePassengers
        // filters by it; while it is still null, showTypePassengers falls back to the first
        // product type.
        showTypeActivity(data.productTypes)
        showTypePassengers()
    }

    private fun showTypeActivity(productTypes: List<ProductTypeModel>) {
        // The isNotEmpty check is implied by size >= 2. With two or more types the selector is
        // shown; with exactly one, that type is chosen directly and the selector is hidden. The
        // else branch calls first(), which throws NoSuchElementException on an empty list.
        if (productTypes.isNotEmpty() && productTypes.size  >= 2 ) {
            findViewById<LinearLayout>(R.id.containerTypeActivity).visibility = View.VISIBLE
            findViewById<SpinnerHintView>(R.id.spinnerTypeActivity).apply {
                setHintText(getString(R.string.type_of_activity))
                // The dropdown holds the texts in productTypes order, so the listener's position
                // indexes productTypes directly.
                setDropdownList(productTypes.map { it.text })
                setOnItemSelectedListener(object : SpinnerHintView.OnItemSelectedListener {
                    override fun onItemSelected(
                        isNothingSelected: Boolean,
                        view: View?,
                        position: Int,
                        item: String
                    ) {
                        if (isNothingSelected) return

                        refreshPrices(
                            productTypes[position]
                        )
                    }
                })
                // The first product type is preselected by its text.
                setItemSelected(productTypes.first().text)
            }
        } else {
            productTypeSelected = productTypes.first()
            findViewById<LinearLayout>(R.id.containerTypeActivity).visibility = View.GONE
        }
    }

    /**
     * Actualiza los precios y el recyclerView al seleccionar un item en el Spinner que muestra
     * los precios de una activity.
     */
    private fun refreshPrices(productType: ProductTypeModel) {
        // Only the selection changes; the stored bookingPrices is reused, so no request is sent.
        productTypeSelected = productType

        showTypePassengers()
    }

    /**
     * Muestra los types de pasajeros, si se puede seleccionar uno solo o más,
     * y si hay que tener en cuenta el orden de los precios obtenido de la API
     */
    private fun showTypePassengers() {
        // Keeps only the ticket types of the selected product type, or of the first product type
        // while none is selected.
        ticketTypes = bookingPrices.passengersPricesTypes.filter {
            it.productTypeId ==
                    (productTypeSelected ?: bookingPrices.productTypes.first()).id
        }

        // INDIVIDUAL shows per-type counters and GROUP shows a single group-size spinner. Any
        // other value shows neither, and the total then reflects whatever list is already held.
        if (bookingPrices.individualOrGroup == BookingGroupType.INDIVIDUAL.value) {
            findViewById<RecyclerView>(R.id.recyclerTypePassengerPrices).visibility = View.VISIBLE

            if (ticketTypes.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.recyclerTypePassengerPrices).visibility =
                    View.VISIBLE

                // The list is built with zero people per type, again when another product type
                // is picked; later calls for the same product type only refresh fields of
                // entries with a matching ticketTypeId and keep the chosen counts.
                if (passengersPriceType == null || passengersPriceType?.isEmpty() == true
                    || passengersPriceType?.any { it.productTypeId != ticketTypes.first().productTypeId } == true) {
                    passengersPriceType = mutableListOf()
                    passengersPriceType?.addAll(ticketTypes.map {
                        // New rows start at zero people with canAdd equal to canBookAlone, so
                        // types that cannot book alone stay locked until checkPassengers finds a
                        // bookable person.
                        BookingPassengerPriceTypeAdapterModel(
                            ticketTypeId = it.ticketTypeId,
                            productTypeId = it.productTypeId,
                            label = it.label,
                            price = it.price,
                            offerPrice = it.offerPrice,
                            people = 0,
                            canAdd = it.canBookAlone,
                            canSubtract = false,
                            canBookAlone = it.canBookAlone
                        )
                    })
                } else {
                    // canAdd and canSubtract are not touched here, so they keep the states set by
                    // the last plus or minus.
                    for (ticketType in ticketTypes) {
                        passengersPriceType?.filter { it.ticketTypeId == ticketType.ticketTypeId }
                            ?.forEach {
                                it.ticketTypeId = ticketType.ticketTypeId
                                it.productTypeId = ticketType.productTypeId
                                it.label = ticketType.label
                                it.price = ticketType.price
                                it.offerPrice = ticketType.offerPrice
                                it.canBookAlone = ticketType.canBookAlone
                            }
                    }
                }
                adapter.setData(passengersPriceType ?: listOf())
            } else {
                // When this product type has no ticket types the list is hidden, and
                // passengersPriceType keeps its previous contents.
                findViewById<RecyclerView>(R.id.recyclerTypePassengerPrices).visibility = View.GONE
            }
        } else if (bookingPrices.individualOrGroup == BookingGroupType.GROUP.value) {
            findViewById<LinearLayout>(R.id.containerPricesGroup).visibility = View.VISIBLE

            findViewById<SpinnerHintView>(R.id.spinnerPricesGroup).visibility = View.VISIBLE

            findViewById<SpinnerHintView>(R.id.spinnerPricesGroup).apply {
                setHintText(getString(R.string.group_size))
                // The dropdown is built from ticketTypes labels in order, so the selected position
                // indexes ticketTypes.
                setDropdownList(ticketTypes.map { it.label })
                setOnItemSelectedListener(object : SpinnerHintView.OnItemSelectedListener {
                    override fun onItemSelected(
                        isNothingSelected: Boolean,
                        view: View?,
                        position: Int,
                        item: String
                    ) {
                        if (isNothingSelected) return

                        // A selection replaces the whole list with one entry of one person, so the
                        // total is that entry's totalPrice and getAvailability's bookable sum is
                        // 1.
                        passengersPriceType = mutableListOf(
                            BookingPassengerPriceTypeAdapterModel(
                                ticketTypeId = ticketTypes[position].ticketTypeId,
                                productTypeId = ticketTypes[position].productTypeId,
                                label = ticketTypes[position].label,
                                price = ticketTypes[position].price,
                                offerPrice = ticketTypes[position].offerPrice,
                                people = 1,
                                canAdd = ticketTypes[position].canBookAlone,
                                canSubtract = false,
                                // The group is the whole booking, so it can go alone.
                                canBookAlone = true
                            )
                        )

                        showTotalPrice()
                    }
                })
            }
        }

        // Runs in every mode, so the total appears before any count or group is chosen, showing
        // 0.0 while the list is null.
        showTotalPrice()
    }

    /**
     * Obtenemos el precio total con el número de pasajeros. Y lo mostramos.
     */
    private fun showTotalPrice() {
        // Sums each entry's totalPrice with List<Double>.total, and a null list gives 0.0.
        // Example: entries with totalPrice 20.0 and 10.0 show 30.0, formatted with the current
        // currency symbol.
        val totalPrice: Double = passengersPriceType?.map { it.totalPrice }?.total() ?: 0.0

        // The total row is made visible on every call, and nothing in this class hides it again.
        findViewById<LinearLayout>(R.id.containerTotalPrice).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvTotalPrice).text =
            CoreManager.priceUtils.formatPriceWithCurrencySymbol(
                price = totalPrice,
                currencySymbol = coreCurrencyUtils.getCurrentCurrencySymbol()
            )
    }

    /**
     * All three view models share this overlay, so whichever reports last decides whether it is
     * shown.
     */
    private fun showLoading() {
        containerLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        containerLoading.visibility = View.GONE
    }
}

/**
 * Sums the list in order, and an empty list gives 0; Int addition wraps on overflow without a
 * check. Example: [2, 0, 1] gives 3.
 */
fun List<Int>.total(): Int {
    var total = 0
    this.forEach { value ->
        total += value
    }
    return total
}

/**
 * Double counterpart used for prices. An empty list gives 0.0, and values are added in list order,
 * so rounding follows that order.
 */
fun List<Double>.total(): Double {
    var total = 0.0
    this.forEach { value ->
        total += value
    }
    return total
}
