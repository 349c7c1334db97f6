/*
 * Holds a market's id and display name, with toString returning only the name so a list widget
 * shows that name. The nested enum pairs fixed indexes 1 to 6 with market names, and its static
 * lookup turns an index into a name.
 */
package com.jallatix.waimai;

public class market {

	public String market_id;
	public String market_name;
	

	@Override
	public String toString() {
		
		return market_name;
	}


	/*
	 * 根据数字返回对应的市场
	 * */
	public enum MarketType{
		
		YI("商贸城一区",1),
		ER("商贸城二区",2),
		SAN("商贸城三区",3),
		SI("商贸城四区",4),
		WU("商贸城五区",5),
		LIU("篁园市场",6);
		
		private String name;
		private int index;
		private MarketType(String name, int index){
			this.name = name;
			this.index = index;
		}
		// 根据数字返回对应的name
	    public static String getName(int index) {
	    	
	        // Scans the constants in declaration order and returns the first whose index matches,
	        // so getName(3) gives the third name. Any index outside 1 to 6, such as 0, finds
	        // nothing and yields null.
	        for (MarketType c : MarketType.values()) {
	            if (c.getIndex() == index) {
	                return c.name;
	            }
	        }
	        return null;
	    }
		
	    public String getName() {
	        return name;
	    }
	    
	    public void setName(String name) {
	        this.name = name;
	    }
	    
	    public int getIndex() {
	        return index;
	    }
	    
	    public void setIndex(int index) {
	        this.index = index;
	    }
	}
	
}
