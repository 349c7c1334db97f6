{"count":2,"common":[{"img":"upload/advert/sort1.jpg","typeid":"1","typeurl":"饰品"},{"img":"upload/advert/sort2.jpg","typeid":"0","typeurl":"http://www.marketplace.example/promo/sort.html"}]}
