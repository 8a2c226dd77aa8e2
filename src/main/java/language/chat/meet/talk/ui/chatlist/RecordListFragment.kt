/*
 * Requests COIN_BILL for the fragment's type each time its view is created. The response's list is
 * stored reversed in records, which the inner adapter reads directly. The empty note shows when
 * the list comes back empty or the request fails.
 */
package language.chat.meet.talk.ui.chatlist

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import app.http.download.COIN_BILL
import language.chat.meet.R
import org.json.JSONObject

/**
 * One tab of the coin bill (CoinBillActivity): the records of the argument "type", RECHARGE (coins
 * gained) or CONSUME (coins spent), from the server's COIN_BILL list, newest first.
 */
class RecordListFragment : Fragment() {

    /**
     * Shared by the response callback and RecordAdapter; it is cleared and refilled on each
     * successful response.
     */
    private val records = ArrayList<JSONObject>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_record_list, container, false)
        val list = view.findViewById<RecyclerView>(R.id.rvRecordList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = RecordAdapter()
        // Without a "type" argument the fragment shows RECHARGE records.
        val type = arguments?.getString("type") ?: "RECHARGE"
        NetworkManager.getInstance().getApiWithParams(requireContext(), COIN_BILL, hashMapOf("type" to type), object : HttpCallback {
            override fun onSuccess(response: JSONObject?) {
                // A response without data.list returns early, leaving the rows and the empty note
                // as they were.
                val array = response?.optJSONObject("data")?.optJSONArray("list") ?: return
                records.clear()
                // Walks the array from its end, so server order [a, b, c] is shown as c, b, a;
                // null entries are skipped.
                for (i in array.length() - 1 downTo 0) array.optJSONObject(i)?.let { records.add(it) }
                list.adapter?.notifyDataSetChanged()
                view.findViewById<View>(R.id.tvRecordEmpty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(code: Int, error: Throwable?) {
                // Any failure shows the empty note, whatever rows are already listed.
                view.findViewById<View>(R.id.tvRecordEmpty).visibility = View.VISIBLE
            }
        })
        return view
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.Holder>() {
        override fun getItemCount() = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_coin_record, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val record = records[position]
            val coins = record.optInt("coins")
            holder.title.text = record.optString("title")
            // time is in seconds, so 1700 becomes 1700000 ms before formatting.
            holder.time.text = DateFormat.format("yyyy-MM-dd HH:mm", record.optLong("time") * 1000)
            // Positive amounts get a plus sign and others print as they are: 50 shows "+50", -20
            // shows "-20", 0 shows "0".
            holder.coins.text = if (coins > 0) "+$coins" else "$coins"
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tvRecordTitle)
            val time: TextView = view.findViewById(R.id.tvRecordTime)
            val coins: TextView = view.findViewById(R.id.tvRecordCoins)
        }
    }
}
