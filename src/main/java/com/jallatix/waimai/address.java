/*
 * Serializable address record whose id defaults to 0 and sex to 1.
 */
package com.jallatix.waimai;

import java.io.Serializable;

public class address implements Serializable{

    private static final long serialVersionUID = -5680920383684195134L;
    public int id = 0;
    public String username,phone,address;
    public int shichang_id,sex=1;
    public String userid;
}
