package app.im.conversation

import app.call.action.PersonRepository
import com.google.gson.Gson
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.transform.ResponseTransformer
import com.obdario.common.model.PersonBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/*
 * The steps of ConversationManager.requestPersonsByServer: each page of user ids becomes the JSON
 * array the server takes, the server's persons for it are fetched, then saved and shown.
 */

/** A page of user ids → their JSON array, e.g. ["a","b"]. */
class GsonMapFunction(private val gson: Gson) : Function<ArrayList<String>, String> {
    override fun apply(ids: ArrayList<String>): String = gson.toJson(ids)
}

/** JSON arrays of user ids → the persons the server knows for them (api/v5/get/infobyid). */
object FetchPersonsFunction : ObservableTransformer<String, ArrayList<PersonBean>> {
    override fun apply(upstream: Observable<String>): ObservableSource<ArrayList<PersonBean>> {
        return upstream.flatMap { ids ->
            val service = NetworkManager.getInstance().requestService
                ?: return@flatMap Observable.error<ArrayList<PersonBean>>(IllegalStateException("NetworkManager not initialized"))
            service.requestUsersInfoById(ids)
                .compose(ResponseTransformer())
                .map { it.personList ?: ArrayList() }
        }
    }
}

/**
 * Persons fetched for conversations: saved locally and added to the conversation list.
 */
object PersonsSuccessConsumer : Consumer<ArrayList<PersonBean>> {
    override fun accept(persons: ArrayList<PersonBean>) {
        persons.forEach { PersonRepository.savePerson(it) }
        ConversationManager.updatePersons(persons, true)
    }
}

/** A failed fetch is logged; those conversations stay out of the list until the next refresh. */
object PersonsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppContextHelper.logger.log("${ConversationManager.TAG}# requestPersonByServer", "error: ${t.message}")
    }
}
