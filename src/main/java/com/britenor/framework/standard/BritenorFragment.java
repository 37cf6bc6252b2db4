/*
 * Abstract support-library Fragment base that makes subclasses implement the FragmentInterfaces
 * hooks.
 */
package com.britenor.framework.standard;

import android.support.v4.app.Fragment;

import com.britenor.framework.standard.interfaces.FragmentInterfaces;

public abstract class BritenorFragment extends Fragment implements FragmentInterfaces{

}
