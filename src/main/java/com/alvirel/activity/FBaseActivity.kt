/*
 * Shows a list of the phone's contacts and returns the tapped one. onCreate wires the app bar,
 * list and adapter. It then either loads contacts at once or asks for the contacts permission, and
 * onRequestPermissionsResult loads them or explains the refusal. loadContacts fills one shared
 * list that both ContactAdapter and the item click listener read by position. listView and
 * emptyView are therefore assigned before any load can run.
 */
package com.alvirel.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dradevio.address.R
import com.milanix.paotui.customer.activity.BaseActivity
import finals.head.AppBar

/**
 * The contact picker's page: the phone's contacts (name and number, read through the content
 * resolver once the contacts permission is held), titled by the "PageTitle" extra. A tapped
 * contact goes back as "name" and "phoneNum" (digits only).
 */
open class FBaseActivity : BaseActivity() {

    /**
     * Row order in the list equals index order here: each entry is a name paired with its
     * digits-only number.
     */
    private val contacts = ArrayList<Pair<String, String>>()
    private lateinit var listView: ListView
    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        findViewById<AppBar>(R.id.app_bar).apply {
            setTitle(intent.getStringExtra("PageTitle"))
            setOnHeadViewClickListener { type, _ -> if (type == AppBar.TYPE_BACK) finish() }
        }
        emptyView = findViewById(R.id.contacts_empty)
        listView = findViewById(R.id.contacts_list)
        // The adapter is attached before any load, so loadContacts can cast it back and notify it.
        listView.adapter = ContactAdapter()
        listView.setOnItemClickListener { _, _, position, _ ->
            val (name, phone) = contacts[position]
            setResult(RESULT_OK, Intent().putExtra("name", name).putExtra("phoneNum", phone))
            finish()
        }
        // With the permission already held, the list loads at once. Otherwise loading waits for
        // the result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CONTACTS) return
        // An empty result array, as on an interrupted request, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            // The list stays empty and this message takes its place.
            emptyView.text = "未获得通讯录权限，无法读取联系人"
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun loadContacts() {
        // Cleared first so that a second load does not duplicate rows.
        contacts.clear()
        // The query yields one row per phone number, sorted by display name, so a contact with two
        // numbers appears twice. A null cursor adds nothing and leads to the empty message.
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indices 0 and 1 follow the projection order: name, then number.
                val name = cursor.getString(0) ?: ""
                // Keeps only digits, e.g. "(010) 1234-5678" becomes "01012345678".
                val number = (cursor.getString(1) ?: "").filter { it.isDigit() }
                // Numbers with no digits at all are skipped.
                if (number.isNotEmpty()) contacts.add(name to number)
            }
        }
        (listView.adapter as BaseAdapter).notifyDataSetChanged()
        // The text is always reset, replacing any permission message, but it is shown only when
        // nothing was loaded.
        emptyView.text = "通讯录中没有联系人"
        emptyView.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ContactAdapter : BaseAdapter() {
        override fun getCount(): Int = contacts.size

        override fun getItem(position: Int): Any = contacts[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused, and both texts are rewritten on every call.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            view.findViewById<TextView>(R.id.title).text = contacts[position].first
            view.findViewById<TextView>(R.id.content).text = contacts[position].second
            return view
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this page's own request.
         */
        private const val REQUEST_CONTACTS = 118
    }
}
