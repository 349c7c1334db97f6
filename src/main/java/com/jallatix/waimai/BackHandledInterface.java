/*
 * Contract through which an implementer is told which BackHandledFragment is currently selected.
 */
package com.jallatix.waimai;

public interface BackHandledInterface{


   public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}
