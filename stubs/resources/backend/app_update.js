{"code":200,"data":{"version":"1.0","version_code":1,"description":"当前已是最新版本","url":"http://m.market.example/download/yiwukan.apk"}}
