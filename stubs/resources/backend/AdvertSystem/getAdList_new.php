{"common":"[{\"img\":\"ad/home1.jpg\",\"targetid\":\"http://www.shop.example/product/detail/2001.html\",\"type\":\"1\"},{\"img\":\"ad/home2.jpg\",\"targetid\":\"1001\",\"type\":\"2\"}]"}
