/*
 * Fills menu rows from FunctionItem entries with a title, background and icon, and forwards row
 * taps to the listener as a position. Only the row at position 3 shows a status icon, chosen from
 * fingerprint hardware support, enrolment and the LockPreferences fingerprint setting; every other
 * row hides it. Each MenuViewHolder looks up its views once, when it is created.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.LockPreferences
import com.android.locker.model.FunctionItem
import com.security.applock.pro.R

class MenuAdapter(private var context: Context, private var mMenuList: List<FunctionItem>, private var listener: OnItemClickListener) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuAdapter.MenuViewHolder {
        val mInflater = LayoutInflater.from(context)
        val v = mInflater.inflate(R.layout.row_menu, parent, false)
        return MenuViewHolder(v)
    }

    override fun onBindViewHolder(holder: MenuAdapter.MenuViewHolder, position: Int) {
        val lockItem = mMenuList[position]
        holder.rowApp?.setOnClickListener {
            // The position captured at bind time is passed, not the holder's current adapter
            // position.
            listener.onItemClick(position)
        }

        holder.tvTitle?.text = lockItem.title
        // background and resId are drawable resource ids, resolved against the adapter's context.
        holder.rowApp?.setBackground(ContextCompat.getDrawable(context, lockItem.background))
        holder.imgItem?.setImageDrawable(ContextCompat.getDrawable(context, lockItem.resId))
        // The fourth row shows the fingerprint status icon
        if(position == 3){
            holder.imgEnable?.visibility = View.VISIBLE
            // FingerprintManager exists only from API 23 (M), so older devices always get
            // ic_error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerprintManager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
                if (fingerprintManager != null) {
                    // Order matters: no hardware gives ic_error, then no enrolled fingerprints
                    // gives ic_disable, and only with both present does the saved preference
                    // choose ic_enable or ic_disable; when the service lookup yields null the icon
                    // is left as it was.
                    if (!fingerprintManager.isHardwareDetected) {
                        holder.imgEnable?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        holder.imgEnable?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_disable))
                    } else {
                        if(LockPreferences.getEnableFingerPrint(context)) {
                            holder.imgEnable?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_enable))
                        } else{
                            holder.imgEnable?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_disable))
                        }
                    }
                }
            } else {
                holder.imgEnable?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
            }
        } else{
            // Holders are recycled, so a holder last bound at position 3 would otherwise keep its
            // status icon visible on another row.
            holder.imgEnable?.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mMenuList.size
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable because findViewById returns null when an id is absent from the inflated
         * layout; every use goes through a safe call.
         */
        val rowApp : LinearLayout?
        val imgEnable : ImageView?
        val imgItem : ImageView?
        val tvTitle : TextView?
        init {
            rowApp = itemView.findViewById(R.id.rowApp)
            imgEnable = itemView.findViewById(R.id.imgEnable)
            imgItem = itemView.findViewById(R.id.imgItem)
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }
}
