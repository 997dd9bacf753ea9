/*
 * Shows a user's profile fields (region, bio, birthday, school and gender), first from the
 * fragment arguments and later through setData. Both paths write the same five TextViews. Gender 1
 * maps to male text, and any other value maps to female text.
 */
package com.telnebex.field_video.ui.homepage

import android.widget.TextView
import com.app.base.base.BaseFragment
import com.telnebex.field_video.R

class DataFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_data


    override fun initView() {
        // Throws if the fragment was created without arguments.
        val bundle = arguments!!
        requireView().findViewById<TextView>(R.id.tvAddress).text = bundle.getString("ic_region")
        requireView().findViewById<TextView>(R.id.tvDesc).text = bundle.getString("profile")
        requireView().findViewById<TextView>(R.id.tvBirth).text = bundle.getString("birthday")
        requireView().findViewById<TextView>(R.id.tvSchool).text = bundle.getString("school")

        // A missing gender key defaults to 1, so it shows as male.
        val gender = bundle.getInt("gender", 1)


        requireView().findViewById<TextView>(R.id.tvSex).text = if (gender == 1) "男" else "女"
    }

    /**
     * The view must already exist; requireView throws if this is called before the view is created
     * or after it is destroyed.
     */
    fun setData(ic_region: String?, profile: String?, gender: Int, birthday: String?, school: String?) {
        requireView().findViewById<TextView>(R.id.tvAddress).text = ic_region
        requireView().findViewById<TextView>(R.id.tvDesc).text = profile
        requireView().findViewById<TextView>(R.id.tvBirth).text = birthday
        requireView().findViewById<TextView>(R.id.tvSchool).text = school
        requireView().findViewById<TextView>(R.id.tvSex).text = if (gender == 1) "男" else "女"

    }

    override fun initData() {
    }

    override fun initListener() {
    }


}
