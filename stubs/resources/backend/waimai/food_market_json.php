[{"market_id":"1","market_name":"篁园市场"},{"market_id":"2","market_name":"宾王市场"}]
