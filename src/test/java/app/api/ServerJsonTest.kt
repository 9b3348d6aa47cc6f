/*
 * Checks the app's Retrofit interfaces against JSON replies from a local MockWebServer. Each test
 * queues one reply, makes one synchronous call through the interface, then checks the parsed body
 * and, where it matters, the recorded request path or JSON body. The server is stopped after every
 * test.
 */
package app.api

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import rental.UnlockRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Server replies in the documented envelope, read and written through the app's own interfaces. */
class ServerJsonTest {
    /**
     * The server is started inside apply so that server.url works when the retrofit field below is
     * built, which is why these two fields must stay in this order.
     */
    private val server = MockWebServer().apply { start() }
    private val retrofit = Retrofit.Builder()
        .baseUrl(server.url("/api/v2/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @After
    fun stop() = server.shutdown()

    /**
     * Replies are served in the order they are queued, and each test queues exactly one.
     */
    private fun reply(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun activeRentalReadsReservationsRentalsAndPayments() {
        reply("""{"status":200,"data":{"end_rental_request":true,"is_multiple_rental":false,
            "reservations":[{"id":7,"name":"Bike 7","mac_address":"AA:BB","lock_type":"axa","on_rental":true}],
            "rentals":[{"rental_id":41,"id":8,"start_time":1700000000,"hardware_type":"iot","battery_percentage":80}],
            "payments":[{"rental_id":40,"name":"Bike 9","charge_amount":"2.50"}]}}""")

        val data = retrofit.create(RentalApi::class.java).getActiveRental().execute().body()!!.data

        // The recorded path includes the base path, which is removed so the check compares only
        // the endpoint's relative path.
        assertEquals("system/rental/active/", server.takeRequest().path!!.removePrefix("/api/v2/"))
        assertTrue(data.endRentalRequest)
        val bike = data.reservations.single()
        assertEquals(listOf(7, "Bike 7", "AA:BB", "axa", true), listOf(bike.id, bike.name, bike.macAddress, bike.lockType, bike.onRental))
        val rental = data.rentals.single()
        // start_time is compared with 1700000000L because list equality uses equals, and an Int
        // would not equal the Long in the model.
        assertEquals(listOf(41, 8, 1700000000L, "iot", 80), listOf(rental.rentalId, rental.id, rental.startTime, rental.hardwareType, rental.batteryPercentage))
        val payment = data.payments.single()
        assertEquals(listOf(40, "Bike 9", "2.50"), listOf(payment.rentalId, payment.name, payment.chargeAmount))
    }

    @Test
    fun languageStringsKeepDefaultsForMissingSectionsAndKeys() {
        reply("""{"status":200,"data":{"common":{"text_loading":"Loading"},"bike_rental":{"close_lock":"Close the lock"}}}""")

        val strings = retrofit.create(SystemApi::class.java).getLanguageStrings().execute().body()!!.data

        assertEquals("Loading", strings.common.textLoading)
        assertEquals("Close the lock", strings.bikeRental.closeLock)
        // The bike_rental section has no etrike ad link, yet the field keeps its default value, so
        // the model's defaults survive Gson parsing.
        assertEquals("https://shop.example/", strings.bikeRental.etrikeAdLink)
        // The ads section is missing entirely, and its text still reads as the empty default
        // instead of failing.
        assertEquals("", strings.ads.noAds)
    }

    @Test
    fun startRentalSendsSnakeCaseKeysAndReadsTheRentalId() {
        reply("""{"status":200,"data":{"message":"started","rental_id":"55"}}""")
        val request = UnlockRequest().apply {
            setBikeId("7")
            setRiderName("Ann")
            setUnlockPaymentId("pay-1")
            setMultipleRental(true)
        }

        val answer = retrofit.create(RentalApi::class.java).startRental(request).execute().body()!!

        // rental_id arrives as the string "55" and is read as a String.
        assertEquals("55", answer.data.rentalId)
        val sent = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        // Gson drops null fields by default, so the key set shows exactly the four fields the
        // setters gave values to, in snake case.
        assertEquals(setOf("bike_id", "rider_name", "unlock_payment_id", "is_multiple_rental"), sent.keySet())
        assertEquals("Ann", sent["rider_name"].asString)
        assertTrue(sent["is_multiple_rental"].asBoolean)
    }

    @Test
    fun promotionsReadTheirSnakeCaseFlags() {
        reply("""{"status":200,"data":[{"id":3,"name":"Spring","no_of_rides":5,"is_default":true,"is_purchased":false,"rentals_remaining":2}]}""")

        // The array under data is read through the promotions property.
        val promotion = retrofit.create(PromotionApi::class.java).getPromotions().execute().body()!!.promotions!!.single()

        assertEquals(listOf(3, "Spring", 5, 2), listOf(promotion.id, promotion.name, promotion.noOfRides, promotion.rentalsRemaining))
        assertTrue(promotion.isDefault)
        assertFalse(promotion.isPurchased)
    }
}
