{"sum":2,"common":[
{"type_name":"面食","count":2,"food_list":[
{"id":"101","name":"牛肉面","price":"6","img":"f101.png","all_count":"30","commet_count":"4","sale_price":"20","shopid":"11","info":"大碗"},
{"id":"102","name":"炸酱面","price":"8","img":"f102.png","all_count":"12","commet_count":"1","sale_price":"20","shopid":"11","info":""}]},
{"type_name":"小菜","count":2,"food_list":[
{"id":"201","name":"拍黄瓜","price":"4","img":"f201.png","all_count":"9","commet_count":"0","sale_price":"20","shopid":"11","info":""},
{"id":"202","name":"卤蛋","price":"2","img":"f202.png","all_count":"20","commet_count":"2","sale_price":"20","shopid":"11","info":""}]}]}
