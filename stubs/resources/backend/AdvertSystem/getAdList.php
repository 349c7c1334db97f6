[{"img": "upload/advert/trade1.jpg", "targetid": "http://www.marketplace.example/promo/trade1.html", "type": "3"}, {"img": "upload/advert/trade2.jpg", "targetid": "5001", "type": "1"}]
