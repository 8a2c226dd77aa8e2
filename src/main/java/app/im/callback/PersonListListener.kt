/*
 * Declares a callback that receives a list of PersonBean objects.
 */
package app.im.callback

import com.obdario.common.model.PersonBean

interface PersonListListener {
    fun onPersonsReceived(personBeans: ArrayList<PersonBean>)
}
