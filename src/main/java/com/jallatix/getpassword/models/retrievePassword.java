/*
 * Carries two independent boolean flags, each false until its setter is called. Nothing links or
 * validates them.
 */
package com.jallatix.getpassword.models;

public class retrievePassword {

    private boolean valflag;
    private boolean pwdflag;

    public boolean isValflag() {
        return valflag;
    }

    public void setValflag(boolean valflag) {
        this.valflag = valflag;
    }

    public boolean isPwdflag() {
        return pwdflag;
    }

    public void setPwdflag(boolean pwdflag) {
        this.pwdflag = pwdflag;
    }
}
